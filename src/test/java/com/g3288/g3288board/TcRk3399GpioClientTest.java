/*
 * Tests the RK3399 client against StubBoard. initGpio's flag sets line j25, readAllGpioData copies
 * the input bytes into a caller's buffer, and controlGpio and three static switches drive named
 * lines. An uninitialised or destroyed client returns -20 and leaves both the board and the buffer
 * unchanged. tearDown destroys the client after each test so that no init carries over.
 */
package com.g3288.g3288board;

import static com.tc.gpio.StubBoard.line;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tc.gpio.StubBoard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TcRk3399GpioClientTest {

    private final TcRk3399GpioClient client = TcRk3399GpioClient.getInstance();

    @After
    public void tearDown() {
        client.destoryGpio();
    }

    @Test
    public void initGpioOpensTheBoardWithOrWithoutJ25() throws Exception {
        // Here the flag true drives j25 high and false drives it low, the reverse of what the A64
        // test expects for true.
        assertEquals(0, client.initGpio(true));
        assertTrue(client.isInit());
        assertEquals("1", line("j25"));
        assertEquals(0, client.destoryGpio());
        assertFalse(client.isInit());
        client.initGpio(false);
        assertEquals("0", line("j25"));
    }

    @Test
    public void readAllGpioDataFillsTheBuffer() throws Exception {
        // Three input bytes go into a four-byte buffer: the first three are copied, and the last
        // keeps its initial 0.
        StubBoard.setInputs(new byte[]{0x31, 0x30, 0x31});
        client.initGpio(false);
        byte[] buf = new byte[4];
        assertEquals(0, client.readAllGpioData(buf));
        assertArrayEquals(new byte[]{0x31, 0x30, 0x31, 0}, buf);
    }

    @Test
    public void controlGpioSendsAnyCommand() throws Exception {
        client.initGpio(false);
        // One call per action shows that the action alone picks both the line and the state it
        // gets.
        assertEquals(0, client.controlGpio(G3288GpioActionDefine.AD_LED_ON));
        assertEquals("1", line("adled"));
        assertEquals(0, client.controlGpio(G3288GpioActionDefine.RS485_OFF));
        assertEquals("0", line("rs485"));
        assertEquals(0, client.controlGpio(G3288GpioActionDefine.FINGER_POWER_ON));
        assertEquals("1", line("fingerpower"));
    }

    @Test
    public void uninitialisedBoardIsLeftUntouched() throws Exception {
        // The check runs twice, before any init and after an init followed by destoryGpio, so
        // destroying must fully return the client to the uninitialised state.
        assertBoardUntouched();
        client.initGpio(false);
        client.destoryGpio();
        assertBoardUntouched();
    }

    private void assertBoardUntouched() throws Exception {
        // Clearing adled and seeding the buffer with 7 make any access visible: a written line
        // would exist, and a read would replace the 7 with 0x31.
        StubBoard.clear("adled");
        StubBoard.setInputs(new byte[]{0x31});
        byte[] buf = new byte[]{7};
        assertEquals(-20, client.controlGpio(G3288GpioActionDefine.AD_LED_ON));
        assertEquals(-20, client.readAllGpioData(buf));
        assertNull(line("adled"));
        assertArrayEquals(new byte[]{7}, buf);
    }

    @Test
    public void infraredLightSwitches() throws Exception {
        client.initGpio(false);
        // The switches are static methods taking a Boolean, passed as the Consumer that
        // assertSwitches turns on and then off; initGpio still runs first, as it does for the
        // instance calls.
        StubBoard.assertSwitches("redled", TcRk3399GpioClient::openOrCloseInfraredLight);
    }

    @Test
    public void fillLightSwitchesTheWhiteLight() throws Exception {
        client.initGpio(false);
        StubBoard.assertSwitches("whiteled", TcRk3399GpioClient::openOrCloseFillLight);
    }

    @Test
    public void usbCameraPowerSwitches() throws Exception {
        client.initGpio(false);
        StubBoard.assertSwitches("campower", TcRk3399GpioClient::openOrCloseUsbCamera);
    }
}
