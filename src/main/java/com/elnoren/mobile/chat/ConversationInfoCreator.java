/*
 * Rebuilds ConversationInfo instances by passing the Parcel to that class's Parcel constructor,
 * and creates ConversationInfo arrays of the requested size for the platform.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Makes ConversationInfo objects from a parcel, in the order ConversationInfo writes.
 */
final class ConversationInfoCreator implements Parcelable.Creator<ConversationInfo> {
    @Override
    public ConversationInfo createFromParcel(Parcel source) {
        return new ConversationInfo(source);
    }

    @Override
    public ConversationInfo[] newArray(int size) {
        return new ConversationInfo[size];
    }
}
