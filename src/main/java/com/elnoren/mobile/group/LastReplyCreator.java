/*
 * Package-private factory behind LastReply.CREATOR that rebuilds a LastReply from a Parcel and
 * makes typed arrays for the framework.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds LastReply objects through its Parcel constructor.
 */
final class LastReplyCreator implements Parcelable.Creator<LastReply> {
    @Override
    public LastReply createFromParcel(Parcel source) {
        return new LastReply(source);
    }

    @Override
    public LastReply[] newArray(int size) {
        // Array slots start as null.
        return new LastReply[size];
    }
}
