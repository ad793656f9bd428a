/*
 * Recreates SourceConfig objects from a Parcel for Android's Parcelable machinery by handing each
 * Parcel to the SourceConfig Parcel constructor.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds SourceConfig objects through its Parcel constructor.
 */
final class SourceConfigCreator implements Parcelable.Creator<SourceConfig> {
    @Override
    public SourceConfig createFromParcel(Parcel source) {
        return new SourceConfig(source);
    }

    @Override
    public SourceConfig[] newArray(int size) {
        // Array slots start null.
        return new SourceConfig[size];
    }
}
