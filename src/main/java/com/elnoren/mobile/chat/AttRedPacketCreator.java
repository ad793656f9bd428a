/*
 * Rebuilds AttRedPacket instances for Android's Parcelable machinery: the untyped createFromParcel
 * and newArray overrides delegate to typed helpers, which call AttRedPacket's Parcel constructor
 * or allocate an array of null slots.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class AttRedPacketCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createRedPacket(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createRedPacketArray(size);
    }

    public AttRedPacket createRedPacket(Parcel source) {
        return new AttRedPacket(source);
    }

    public AttRedPacket[] createRedPacketArray(int size) {
        return new AttRedPacket[size];
    }
}
