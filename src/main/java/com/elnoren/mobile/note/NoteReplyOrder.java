/*
 * Holds a reply-order choice keyed by cid, with a type and the orders value, and carries it
 * between components as a Parcel.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The order in which a note's replies are listed: orders 0 oldest first, 1 newest first.
 */
public class NoteReplyOrder implements Parcelable {
    private String cid;
    private int type;
    /**
     * No setter checks the range, so any int set here is stored and parceled as it is.
     */
    private int orders;

    public NoteReplyOrder() {
    }

    /**
     * Reads cid, type and orders in the order writeToParcel writes them; changing one side alone
     * misreads the rest.
     */
    protected NoteReplyOrder(Parcel in) {
        cid = in.readString();
        type = in.readInt();
        orders = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeInt(type);
        dest.writeInt(orders);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoteReplyOrder> CREATOR = new NoteReplyOrderCreator();

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }
}
