/*
 * Loads native library g3288board at class initialisation, logging at error level once it loads,
 * and declares the GPIO calls used by TcRk3399GpioClient.
 */
package com.g3288.g3288board;

import android.util.Log;

public class MainFun {

    private static final String TAG = MainFun.class.getSimpleName();

    static {
        System.loadLibrary("g3288board");
        Log.e(TAG, "static initializer: gpio库加载成功----------");
    }

    public native int GpioInit(int isj25);

    public native int GpioDeInit();

    public native int GpioControl(byte[] array);

    public native int ReadAllGpio(byte[] array);
}
