/*
 * Rebuilds ChatMessageTip instances by passing the Parcel to that class's Parcel constructor, and
 * creates ChatMessageTip arrays of the requested size for the platform.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Makes ChatMessageTip objects from a parcel, in the order ChatMessageTip writes.
 */
final class ChatMessageTipCreator implements Parcelable.Creator<ChatMessageTip> {
    @Override
    public ChatMessageTip createFromParcel(Parcel source) {
        return new ChatMessageTip(source);
    }

    @Override
    public ChatMessageTip[] newArray(int size) {
        return new ChatMessageTip[size];
    }
}
