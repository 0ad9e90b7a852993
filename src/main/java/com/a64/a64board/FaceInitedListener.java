/*
 * Marker interface with no methods; TcA64GpioClient only stores instances by string key.
 */
package com.a64.a64board;

public interface FaceInitedListener {
}
