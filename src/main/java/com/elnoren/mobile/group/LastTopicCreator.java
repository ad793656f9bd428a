/*
 * Package-private factory behind LastTopic.CREATOR that rebuilds a LastTopic through its Parcel
 * constructor and makes typed arrays.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds LastTopic objects through its Parcel constructor.
 */
final class LastTopicCreator implements Parcelable.Creator<LastTopic> {
    @Override
    public LastTopic createFromParcel(Parcel source) {
        return new LastTopic(source);
    }

    @Override
    public LastTopic[] newArray(int size) {
        // Array slots start as null.
        return new LastTopic[size];
    }
}
