/*
 * Rebuilds NotifyHistory objects from a Parcel through its Parcel constructor and allocates typed
 * arrays of them for the Parcelable mechanism.
 */
package com.elnoren.mobile.notify;

import android.os.Parcel;
import android.os.Parcelable;

final class NotifyHistoryCreator implements Parcelable.Creator<NotifyHistory> {
    @Override
    public NotifyHistory createFromParcel(Parcel in) {
        return new NotifyHistory(in);
    }

    @Override
    public NotifyHistory[] newArray(int size) {
        return new NotifyHistory[size];
    }

}
