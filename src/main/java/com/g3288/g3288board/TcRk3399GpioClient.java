/*
 * Singleton wrapper over the g3288board native calls: initGpio opens the library and marks the
 * client initialized, after which readAllGpioData and controlGpio forward buffers to native code;
 * destoryGpio closes it and clears the flag. The static helpers fetch the singleton and send one
 * of two G3288GpioActionDefine commands chosen by a boolean.
 */
package com.g3288.g3288board;

import java.util.concurrent.atomic.AtomicBoolean;

public class TcRk3399GpioClient {

    private static final String TAG = TcRk3399GpioClient.class.getSimpleName();

    private final MainFun mainFun;

    private static TcRk3399GpioClient instance;
    /**
     * Set true by initGpio whatever the native result, and cleared by destoryGpio.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private TcRk3399GpioClient() {
        mainFun = new MainFun();
    }

    public static TcRk3399GpioClient getInstance() {
        if (instance == null) {
            synchronized (TcRk3399GpioClient.class) {
                if (instance == null) {
                    instance = new TcRk3399GpioClient();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化板子
     */
    public int initGpio(boolean isUseJ25) {
        int openRet;
        // The boolean becomes the native int argument: true sends 1, false sends 0.
        if (isUseJ25) {
            openRet = mainFun.GpioInit(1);
        } else {
            openRet = mainFun.GpioInit(0);
        }

        initialized.set(true);
        return openRet;
    }

    public int destoryGpio() {
        // The flag is cleared even if GpioDeInit reports failure.
        int destoryRet = mainFun.GpioDeInit();
        initialized.set(false);
        return destoryRet;
    }

    public int readAllGpioData(byte[] ctl_buf) {
        // Both forwarders return -20 without calling native code when not initialized; otherwise
        // the native result is returned as is.
        if (isInit()) {
            return mainFun.ReadAllGpio(ctl_buf);
        }
        return -20;
    }

    public int controlGpio(byte[] ctl_buf) {
        if (isInit()) {
            return mainFun.GpioControl(ctl_buf);
        }
        return -20;
    }

    public boolean isInit() {
        return initialized.get();
    }

    /**
     * 控制红外灯
     */
    public static void openOrCloseInfraredLight(boolean open) {
        // These static helpers drop controlGpio's result, so a call before initGpio does nothing
        // and reports nothing.
        if (open) {
            TcRk3399GpioClient.getInstance().controlGpio(G3288GpioActionDefine.INFRARED_LIGHT_ON);
        } else {
            TcRk3399GpioClient.getInstance().controlGpio(G3288GpioActionDefine.INFRARED_LIGHT_OFF);
        }
    }

    /**
     * 控制补光灯
     */
    public static void openOrCloseFillLight(boolean on) {
        if (on) {
            TcRk3399GpioClient.getInstance().controlGpio(G3288GpioActionDefine.WHITE_LIGHT_ON);
        } else {
            TcRk3399GpioClient.getInstance().controlGpio(G3288GpioActionDefine.WHITE_LIGHT_OFF);
        }
    }

    /**
     * 打开或关闭USB摄像头
     */
    public static void openOrCloseUsbCamera(boolean open) {
        if (open) {
            // 开启USB摄像头
            TcRk3399GpioClient.getInstance().controlGpio(G3288GpioActionDefine.USB_CAMERA_ON);
        } else {
            // 关闭USB摄像头
            TcRk3399GpioClient.getInstance().controlGpio(G3288GpioActionDefine.USB_CAMERA_OFF);
        }
    }
}
