/*
 * Package-private factory behind ReplyAuth.CREATOR that rebuilds a ReplyAuth through its Parcel
 * constructor and makes typed arrays.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds ReplyAuth objects through its Parcel constructor.
 */
final class ReplyAuthCreator implements Parcelable.Creator<ReplyAuth> {
    @Override
    public ReplyAuth createFromParcel(Parcel source) {
        return new ReplyAuth(source);
    }

    @Override
    public ReplyAuth[] newArray(int size) {
        // Array slots start as null.
        return new ReplyAuth[size];
    }
}
