/*
 * Rebuilds ChatLiveInfo2.DownloadUrl instances, the nested type imported above, by passing the
 * Parcel to its Parcel constructor. It also creates DownloadUrl arrays of the requested size.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.chat.ChatLiveInfo2.DownloadUrl;

/**
 * Makes DownloadUrl objects from a parcel, in the order DownloadUrl writes.
 */
final class DownloadUrlCreator implements Parcelable.Creator<DownloadUrl> {
    @Override
    public DownloadUrl createFromParcel(Parcel source) {
        return new DownloadUrl(source);
    }

    @Override
    public DownloadUrl[] newArray(int size) {
        return new DownloadUrl[size];
    }
}
