/*
 * Parcelable creator that rebuilds a RedpacketAttchResult from a Parcel through its Parcel
 * constructor; newArray returns a typed RedpacketAttchResult array, so it can be cast to that
 * type.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

final class RedpacketAttchResultCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createRedpacketAttchResult(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newRedpacketAttchResultArray(size);
    }

    public RedpacketAttchResult createRedpacketAttchResult(Parcel source) {

        return new RedpacketAttchResult(source);
    }

    public RedpacketAttchResult[] newRedpacketAttchResultArray(int size) {
        return new RedpacketAttchResult[size];
    }
}
