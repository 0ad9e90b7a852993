/*
 * Exercises the A64 GPIO client against the line files and input bytes that StubBoard manages:
 * init and teardown of a background thread, the wifi probe, fill light and camera power lines, the
 * microwave input, a feed-dog task, face-init listeners and debug logging. Line files outlive each
 * test, so tests that expect a line to be absent clear it first. Thread counts come from polling
 * live stack traces, which allows for threads that end only after the call returns.
 */
package com.a64.a64board;

import static com.tc.gpio.StubBoard.line;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.tc.gpio.StubBoard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TcA64GpioClientTest {

    private static final String TAG = "TcA64GpioClient";

    private final TcA64GpioClient client = TcA64GpioClient.getInstance();

    @After
    public void tearDown() {
        // Destroying after every test keeps one test's init from carrying over into the next.
        client.destoryGpio();
    }

    /** Waits up to two seconds for the number of the client's running tasks to reach count. */
    private static void assertClientThreads(int count) throws InterruptedException {
        // Forty polls of 50 ms make up the two seconds, and the final assert reports the last
        // count seen.
        int running = countClientThreads();
        for (int i = 0; i < 40 && running != count; i++) {
            Thread.sleep(50);
            running = countClientThreads();
        }
        assertEquals(count, running);
    }

    private static int countClientThreads() {
        int running = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // A thread counts when any of its frames belongs to a nested or anonymous class of
                // TcA64GpioClient, since their binary names start with the outer name plus "$".
                // The break counts each thread once, however many frames match.
                if (frame.getClassName().startsWith(TcA64GpioClient.class.getName() + "$")) {
                    running++;
                    break;
                }
            }
        }
        return running;
    }

    @Test
    public void initGpioStartsAndDestoryGpioStopsTheReadThread() throws Exception {
        // Clearing j25 first means the "0" checked below was written by this init, not left over
        // from an earlier test.
        StubBoard.clear("j25");
        // With the first flag true, init is expected to start exactly one client thread and drive
        // j25 low. After destoryGpio the thread must be gone, and init with the flag false starts
        // none.
        assertEquals(0, client.initGpio(true, false));
        assertTrue(client.isInit());
        assertEquals("0", line("j25"));
        assertClientThreads(1);
        assertEquals(0, client.destoryGpio());
        assertFalse(client.isInit());
        assertClientThreads(0);
        client.initGpio(false, false);
        assertClientThreads(0);
    }

    @Test
    public void controlGpioSendsWifiProbeCommands() throws Exception {
        client.initGpio(false, false);
        assertEquals(0, client.controlGpio(A64GpioActionDefine.ACTION_WIFI_PROBE_ENABLE_A64));
        assertEquals("1", line("wifitzen"));
        assertEquals(0, client.controlGpio(A64GpioActionDefine.ACTION_WIFI_PROBE_DISABLE_A64));
        assertEquals("0", line("wifitzen"));
        assertEquals(0, client.controlGpio(A64GpioActionDefine.ACTION_WIFI_PROBE_RESET_A64));
        assertEquals("1", line("wifitzrst"));
    }

    @Test
    public void controlGpioLeavesAnUninitialisedBoardUntouched() throws Exception {
        StubBoard.clear("wifitzen");
        // -20 is the result for an uninitialised client, both before any init and after
        // destoryGpio, and nothing may reach wifitzen.
        assertEquals(-20, client.controlGpio(A64GpioActionDefine.ACTION_WIFI_PROBE_ENABLE_A64));
        client.initGpio(false, false);
        client.destoryGpio();
        assertEquals(-20, client.controlGpio(A64GpioActionDefine.ACTION_WIFI_PROBE_ENABLE_A64));
        assertNull(line("wifitzen"));
    }

    @Test
    public void controlFillLightSwitches() throws Exception {
        client.initGpio(false, false);
        // controlFillLight and openOrCloseUsbCamera take a Boolean, so each fits the Consumer that
        // assertSwitches turns on and then off.
        StubBoard.assertSwitches("filightw", client::controlFillLight);
    }

    @Test
    public void openOrCloseUsbCameraSwitchesPower() throws Exception {
        client.initGpio(false, false);
        StubBoard.assertSwitches("campwren", client::openOrCloseUsbCamera);
    }

    @Test
    public void readMicrowaveStateChecksByte16() throws Exception {
        // Byte 16 holds ASCII '1' (0x31) or '0' (0x30); every other byte stays 0.
        byte[] inputs = new byte[50];
        inputs[16] = 0x31;
        StubBoard.setInputs(inputs);
        // Before init the state reads false even with byte 16 set to '1', so the result depends on
        // init.
        assertFalse(client.readMicrowaveState());
        client.initGpio(false, false);
        assertTrue(client.readMicrowaveState());
        inputs[16] = 0x30;
        StubBoard.setInputs(inputs);
        assertFalse(client.readMicrowaveState());
    }

    @Test
    public void feedDogThreadStartsAndStops() throws Exception {
        client.startFeedDog();
        assertClientThreads(1);
        client.stopFeedDog();
        assertClientThreads(0);
    }

    @Test
    public void faceInitedListenersAreKeptByKey() {
        FaceInitedListener first = new FaceInitedListener() {
        };
        FaceInitedListener second = new FaceInitedListener() {
        };
        client.addFaceInitedListener("face", first);
        client.addFaceInitedListener("face", second);
        // Adding under an existing key replaces the earlier listener, and removal drops the key
        // entirely.
        assertSame(second, client.faceInitedListeners.get("face"));
        client.removeFaceInitedListener("face");
        assertFalse(client.faceInitedListeners.containsKey("face"));
    }

    @Test
    public void initGpioDebugTurnsOnTheClientLog() {
        // Clearing the captured log stops messages from earlier tests from satisfying the check.
        ShadowLog.clear();
        // The second initGpio flag turns info logging on. When it is false, neither the fill light
        // message nor the controlGpio result message may appear.
        client.initGpio(false, true);
        client.controlFillLight(true);
        assertTrue(hasClientLog("controlFillLight: 开启补光灯"));
        client.destoryGpio();
        ShadowLog.clear();
        client.initGpio(false, false);
        client.controlFillLight(true);
        assertFalse(hasClientLog("controlFillLight: 开启补光灯"));
        assertFalse(hasClientLog("controlGpio: 控制gpio口操作结果：  0"));
    }

    private static boolean hasClientLog(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TAG)) {
            // Only info-level entries under the client's tag, with an exactly equal message, count
            // as a match.
            if (item.type == Log.INFO && item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }
}
