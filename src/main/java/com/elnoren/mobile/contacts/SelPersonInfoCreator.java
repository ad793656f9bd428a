package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds SelPersonInfo from a Parcel.
 */
final class SelPersonInfoCreator implements Parcelable.Creator<SelPersonInfo> {
    public SelPersonInfo createFromParcel(Parcel p) {
        return new SelPersonInfo(p);
    }

    public SelPersonInfo[] newArray(int size) {
        return new SelPersonInfo[size];
    }
}
