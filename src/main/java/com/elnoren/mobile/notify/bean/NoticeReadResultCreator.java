/*
 * Rebuilds NoticeReadResult objects for its CREATOR field: the untyped Creator methods forward to
 * typed helpers, which either call the protected Parcel constructor or allocate an array of the
 * requested size with every slot null.
 */
package com.elnoren.mobile.notify.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class NoticeReadResultCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return readResultFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newResultArray(size);
    }

    public NoticeReadResult readResultFromParcel(Parcel in) {
        return new NoticeReadResult(in);
    }


    public NoticeReadResult[] newResultArray(int size) {
        return new NoticeReadResult[size];
    }

}
