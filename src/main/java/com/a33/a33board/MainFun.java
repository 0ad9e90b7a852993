/*
 * Loads native library a33board at class initialisation and exposes one native call.
 */
package com.a33.a33board;

public class MainFun {
    static {
        System.loadLibrary("a33board");
    }

    public native int LedControl(byte[] ctl_buf, int len);
}
