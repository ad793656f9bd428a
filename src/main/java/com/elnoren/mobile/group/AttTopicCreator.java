/*
 * Installed as AttTopic.CREATOR, so every AttTopic read from a Parcel comes through
 * createFromParcel; newArray returns arrays whose slots start null.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds AttTopic objects through its Parcel constructor.
 */
final class AttTopicCreator implements Parcelable.Creator<AttTopic> {
    @Override
    public AttTopic createFromParcel(Parcel source) {
        return new AttTopic(source);
    }

    @Override
    public AttTopic[] newArray(int size) {
        return new AttTopic[size];
    }
}
