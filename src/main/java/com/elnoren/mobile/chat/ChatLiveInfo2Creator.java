/*
 * Rebuilds ChatLiveInfo2 instances by passing the Parcel to that class's Parcel constructor, and
 * creates ChatLiveInfo2 arrays of the requested size for the platform.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Makes ChatLiveInfo2 objects from a parcel, in the order ChatLiveInfo2 writes.
 */
final class ChatLiveInfo2Creator implements Parcelable.Creator<ChatLiveInfo2> {
    @Override
    public ChatLiveInfo2 createFromParcel(Parcel source) {
        return new ChatLiveInfo2(source);
    }

    @Override
    public ChatLiveInfo2[] newArray(int size) {
        return new ChatLiveInfo2[size];
    }
}
