/*
 * Lazily created singleton that owns one MainFun and sends two-byte command buffers through its
 * native LedControl, always passing the array's own length.
 */
package com.a33.a33board;

public class TcA33GpioForWifiPropeClient {

    private static final String TAG = TcA33GpioForWifiPropeClient.class.getSimpleName();

    private final MainFun mainFun;

    private static TcA33GpioForWifiPropeClient instance;

    private TcA33GpioForWifiPropeClient() {
        mainFun = new MainFun();
    }

    /**
     * The unlocked check skips locking after creation; the second check inside the lock stops two
     * racing threads from each building an instance.
     */
    public static TcA33GpioForWifiPropeClient getInstance() {
        if (instance == null) {
            synchronized (TcA33GpioForWifiPropeClient.class) {
                if (instance == null) {
                    instance = new TcA33GpioForWifiPropeClient();
                }
            }
        }
        return instance;
    }

    public int LedControl(byte[] ctl_buf) {
        // A null buffer throws NullPointerException here because length is read before the native
        // call; the native result is returned unchanged.
        return mainFun.LedControl(ctl_buf, ctl_buf.length);
    }

    /**
     * 切换相机720P
     */
    public void changeCamera720P() {
        // Both camera commands share first byte 0x18 and differ only in the second byte, 0 here
        // and 1 below; the native result is dropped.
        byte[] ctl = new byte[2];
        ctl[0] = 0x18;
        ctl[1] = 0;
        mainFun.LedControl(ctl, ctl.length);
    }

    /**
     * 切换相机480P
     */
    public void changeCamera480P() {
        byte[] ctl = new byte[2];
        ctl[0] = 0x18;
        ctl[1] = 1;
        mainFun.LedControl(ctl, ctl.length);
    }

}
