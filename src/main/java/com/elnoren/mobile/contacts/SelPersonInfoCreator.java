/*
 * Parcelable creator that rebuilds SelPersonInfo from a Parcel through its Parcel constructor and
 * allocates arrays of it.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

final class SelPersonInfoCreator implements Parcelable.Creator<SelPersonInfo> {
    public SelPersonInfo createFromParcel(Parcel source) {
        return new SelPersonInfo(source);
    }

    public SelPersonInfo[] newArray(int size) {
        // The array's elements all start as null.
        return new SelPersonInfo[size];
    }
}
