/*
 * Drives the A33 wifi probe client and checks, through the line files StubBoard reads, which board
 * line each command sets; no init call comes before any of these commands.
 */
package com.a33.a33board;

import static com.tc.gpio.StubBoard.line;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TcA33GpioForWifiPropeClientTest {

    private final TcA33GpioForWifiPropeClient client = TcA33GpioForWifiPropeClient.getInstance();

    @Test
    public void ledControlSendsWifiProbeCommands() throws Exception {
        assertEquals(0, client.LedControl(A33GpioForWifiPropeActionDefine.ACTION_WIFI_PROBE_ENABLE));
        assertEquals("1", line("17"));
        assertEquals(0, client.LedControl(A33GpioForWifiPropeActionDefine.ACTION_WIFI_PROBE_DISABLE));
        assertEquals("0", line("17"));
        assertEquals(0, client.LedControl(A33GpioForWifiPropeActionDefine.ACTION_WIFI_PROBE_RESET));
        assertEquals("1", line("16"));
    }

    /**
     * A null action must throw NullPointerException rather than return an error code.
     */
    @Test(expected = NullPointerException.class)
    public void ledControlRejectsNullCommand() {
        client.LedControl(null);
    }

    @Test
    public void changeCameraSwitchesMode() throws Exception {
        client.changeCamera720P();
        assertEquals("0", line("18"));
        client.changeCamera480P();
        assertEquals("1", line("18"));
    }
}
