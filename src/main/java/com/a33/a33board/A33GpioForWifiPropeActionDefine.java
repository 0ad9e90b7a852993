/*
 * Declares fixed two-byte commands; enable and disable differ only in their second byte.
 */
package com.a33.a33board;

public class A33GpioForWifiPropeActionDefine {
    public static final byte[] ACTION_WIFI_PROBE_RESET = {0x16, 0x01};
    public static final byte[] ACTION_WIFI_PROBE_ENABLE = {0x17, 0x01};
    public static final byte[] ACTION_WIFI_PROBE_DISABLE = {0x17, 0x00};
}
