/*
 * Loads native library a64board at class initialisation and declares the init, teardown, control
 * and read-all GPIO calls used by TcA64GpioClient.
 */
package com.a64.a64board;

public class MainFun {

    private static final String TAG = MainFun.class.getSimpleName();
    /**
     * Static, so one flag is shared by every instance.
     */
    private static boolean sIsLogEnabled = false;

    static {
        System.loadLibrary("a64board");
    }

    public static void setLogEnabled(boolean isLogEnabled) {
        sIsLogEnabled = isLogEnabled;
    }

    /**
     * TcA64GpioClient always passes 0 here.
     */
    public native int GpioInit(int isj25);

    public native int GpioDeInit();

    public native int GpioControl(byte[] array);

    public native int ReadAllGpio(byte[] array);
}
