/*
 * Read-only pay status code, which reads 0 until set.
 */
package com.elnoren.mobile.chat;

/**
 * Whether a red packet's order was paid (payStatus 1).
 */
public class RedPacketPayStatusInfo {
    private int payStatus;

    public int getPayStatus() {
        return payStatus;
    }
}
