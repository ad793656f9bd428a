/*
 * Parcelable creator that restores ValidateMsgInfo objects from a Parcel and creates arrays of the
 * requested size, all of whose elements start as null.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

final class ValidateMsgInfoCreator implements Parcelable.Creator<ValidateMsgInfo> {
    public ValidateMsgInfo createFromParcel(Parcel source) {
        return new ValidateMsgInfo(source);
    }

    public ValidateMsgInfo[] newArray(int size) {
        return new ValidateMsgInfo[size];
    }
}
