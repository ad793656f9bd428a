/*
 * An empty Parcelable marker: nothing is written or read, so every instance passes through a
 * parcel unchanged and is rebuilt by ForwardEmailCreator.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A forward by mail; it carries nothing of its own beyond being one.
 */
public class ForwardEmail implements Parcelable {

    public ForwardEmail() {
    }

    protected ForwardEmail(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ForwardEmail> CREATOR = new ForwardEmailCreator();
}
