/*
 * Parcelable with nothing to carry: writeToParcel writes no bytes and the parcel constructor reads
 * none, so instances cross a parcel empty.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A friend validation message; it carries no fields of its own.
 */
public class ValidateMsgInfo implements Parcelable {

    public static final Parcelable.Creator<ValidateMsgInfo> CREATOR = new ValidateMsgInfoCreator();

    ValidateMsgInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
