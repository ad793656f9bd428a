/*
 * Adds the order params string and its signature, params_sign, to the id and title inherited from
 * AttRedPacket. Each has a plain getter and setter.
 */
package com.elnoren.mobile.chat;

/**
 * The answer to creating a red packet: the packet, and the signed order that the payment screen
 * pays before the packet is sent.
 */
public class RedPacketForPay extends AttRedPacket {
    private String params;
    private String params_sign;

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getParams_sign() {
        return params_sign;
    }

    public void setParams_sign(String params_sign) {
        this.params_sign = params_sign;
    }
}
