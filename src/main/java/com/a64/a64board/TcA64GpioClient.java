/*
 * Singleton GPIO client for the a64 board that owns one MainFun. initGpio must come first: it
 * opens the native library, sets logging and the initialized flag, and can start a background read
 * loop; controlGpio and readMicrowaveState make no native call until that flag is set.
 * startFeedDog and stopFeedDog run a separate loop on their own executor, and destoryGpio stops
 * both loops, resets cached state and closes the native library. The fill-light and USB-camera
 * helpers map a boolean to one of two A64GpioActionDefine commands and send it through
 * controlGpio.
 */
package com.a64.a64board;

import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class TcA64GpioClient {

    private static final String TAG = TcA64GpioClient.class.getSimpleName();

    private final MainFun mainFun;

    private static TcA64GpioClient instance;

    private TcA64GpioClient() {
        mainFun = new MainFun();
    }

    public static TcA64GpioClient getInstance() {
        if (instance == null) {
            synchronized (TcA64GpioClient.class) {
                if (instance == null) {
                    instance = new TcA64GpioClient();
                }
            }
        }
        return instance;
    }

    /**
     * Gates logDebug; set only by initGpio.
     */
    private boolean debugEnabled = false;

    /**
     * Loop flags read by readTask and feedDogTask on their executor threads; setting one false
     * ends its loop at the next check.
     */
    private boolean reading = false;
    private boolean feedingDog = false;
    private ExecutorService readExecutor;
    private ExecutorService feedDogExecutor;
    /**
     * Atomic, so isInit sees the latest value from any thread; true from initGpio until
     * destoryGpio.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * -1 marks the unset state, restored by destoryGpio.
     */
    private int cachedStateA = -1;
    private int cachedStateB = -1;

    /**
     * ConcurrentHashMap rejects null keys and values with NullPointerException, and put replaces
     * any listener already under that key.
     */
    protected ConcurrentHashMap<String, FaceInitedListener> faceInitedListeners = new ConcurrentHashMap<>();

    /**
     * 初始化板子
     */
    public int initGpio(boolean startGpioRead, boolean isDebug) {
        // initialized is set true below whatever openRet is, so callers must check the returned
        // value to know whether the board opened.
        int openRet = mainFun.GpioInit(0);
        MainFun.setLogEnabled(isDebug);
        debugEnabled = isDebug;

        // readTask runs on a single-thread executor and loops until reading is cleared by
        // destoryGpio.
        if (startGpioRead) {
            reading = true;
            readExecutor = Executors.newSingleThreadExecutor();
            readExecutor.execute(readTask);
            logDebug("启动A64 gpio读取线程");
        }
        initialized.set(true);
        return openRet;
    }

    /**
     * 启动喂门狗功能
     */
    public void startFeedDog() {
        feedingDog = true;
        // shutdown stops the old executor taking new tasks but does not interrupt a task already
        // running.
        if (feedDogExecutor != null) {
            feedDogExecutor.shutdown();
        }
        feedDogExecutor = Executors.newSingleThreadExecutor();
        feedDogExecutor.execute(feedDogTask);
        logDebug("启动A64 gpio看门狗线程");
    }

    /**
     * 停止喂门狗功能
     */
    public void stopFeedDog() {
        // Clearing the flag first means that when shutdownNow interrupts the 5000 ms sleep, the
        // caught exception is printed and the loop sees false and exits.
        feedingDog = false;
        if (feedDogExecutor != null) {
            Log.i(TAG, "停止看门狗线程时当前线程池状态,是否 shutdown：    " + feedDogExecutor.isShutdown());
            feedDogExecutor.shutdown();
            feedDogExecutor.shutdownNow();
        }
        feedDogExecutor = null;
        logDebug("停止门狗线程");
    }

    /**
     * Order: stop the read loop, reset cached state, stop the watchdog loop, then call GpioDeInit
     * and clear initialized, so both loops are told to stop before the library closes.
     */
    public int destoryGpio() {
        reading = false;
        if (readExecutor != null) {
            Log.i(TAG, "停止gpio读取线程时当前线程池状态,是否 shutdown：    " + readExecutor.isShutdown());
            readExecutor.shutdown();
            readExecutor.shutdownNow();
        }
        readExecutor = null;
        cachedStateA = -1;
        cachedStateB = -1;
        logDebug("停止A64 gpio读取线程");

        stopFeedDog();

        int destoryRet = mainFun.GpioDeInit();
        initialized.set(false);
        logDebug("destoryGpio: 注销 A64 Gpio库结果：  " + destoryRet);
        return destoryRet;
    }

    private final Runnable readTask = new Runnable() {
        @Override
        public void run() {
            // Each pass reads into a fresh 50-byte buffer then sleeps 100 ms; the second check
            // skips the sleep when a stop was requested during the read.
            while (reading) {
                // 50个GPIO口值缓冲
                byte[] ctl_buf = new byte[50];
                mainFun.ReadAllGpio(ctl_buf);
                if (reading) {
                    try {
                        // An interrupt from shutdownNow lands here; the exception is printed and
                        // the while condition re-checks reading.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private final Runnable feedDogTask = new Runnable() {
        @Override
        public void run() {
            // Each pass sleeps 5000 ms while feedingDog stays true.
            while (feedingDog) {
                if (feedingDog) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    public void addFaceInitedListener(String key, FaceInitedListener listener) {
        // Skipped without error if the map field has been set to null.
        if (faceInitedListeners != null) {
            faceInitedListeners.put(key, listener);
        }
    }

    public void removeFaceInitedListener(String key) {
        if (faceInitedListeners != null) {
            faceInitedListeners.remove(key);
        }
    }

    private void logDebug(String msg) {
        if (debugEnabled) {
            Log.i(TAG, msg);
        }
    }

    public boolean isInit() {
        return initialized.get();
    }

    public int controlGpio(byte[] data) {
        // -20 is returned with no native call when not initialized; otherwise the native result is
        // returned.
        int result = -20;
        if (isInit()) {
            result = mainFun.GpioControl(data);
            logDebug("controlGpio: 控制gpio口操作结果：  " + result);
        }
        return result;
    }

    public boolean readMicrowaveState() {
        if (isInit()) {
            // 50个GPIO口值缓冲
            byte[] ctl_buf = new byte[50];
            // The read's return value is not checked; the answer depends only on byte 16 of the
            // buffer.
            mainFun.ReadAllGpio(ctl_buf);
            logDebug("主动读取微波模块gpio口状态：  " + Arrays.toString(ctl_buf));
            // True only when byte 16 equals 0x31; an uninitialized client also returns false, so
            // false alone cannot tell the two cases apart.
            if (ctl_buf[16] == 0x31) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 控制补光灯
     */
    public void controlFillLight(boolean on) {
        // controlGpio's result is dropped here and in openOrCloseUsbCamera, so a failed or
        // uninitialized call reports nothing.
        if (on) {
            // 开启补光灯
            logDebug("controlFillLight: 开启补光灯");
            controlGpio(A64GpioActionDefine.FILL_LIGHT_ON);
        } else {
            // 关闭补光灯
            logDebug("controlFillLight: 关闭补光灯");
            controlGpio(A64GpioActionDefine.FILL_LIGHT_OFF);
        }
    }

    /**
     * 打开或关闭USB摄像头
     */
    public void openOrCloseUsbCamera(boolean open) {
        if (open) {
            // 开启USB摄像头
            logDebug("openOrCloseUsbCamera: 开启USB摄像头");
            controlGpio(A64GpioActionDefine.CONTROL_USB_CAMERA_OPEN);
        } else {
            // 关闭USB摄像头
            logDebug("openOrCloseUsbCamera: 关闭USB摄像头");
            controlGpio(A64GpioActionDefine.CONTROL_USB_CAMERA_CLOSE);
        }
    }


}
