package com.elnoren.mobile.chat.bean;

/**
 * The limits of one red packet send: the most money in cents (and as text), and the most packets.
 */
public class RedPacketCfg {
    private int fee;
    private String formartFee;
    private int size;

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public String getFormartFee() {
        return formartFee;
    }

    public void setFormartFee(String formartFee) {
        this.formartFee = formartFee;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
