/*
 * Parcelable.Creator that rebuilds a NotePraiseUser from a Parcel and creates NotePraiseUser
 * arrays, with covariant return types.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

final class NotePraiseUserCreator implements Parcelable.Creator {

    @Override
    public NotePraiseUser createFromParcel(Parcel source) {
        return new NotePraiseUser(source);
    }

    @Override
    public NotePraiseUser[] newArray(int size) {
        return new NotePraiseUser[size];
    }

}
