/*
 * Rebuilds TopicBody objects from a Parcel by passing it to the TopicBody Parcel constructor, and
 * makes typed arrays of them.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds TopicBody objects through its Parcel constructor.
 */
final class TopicBodyCreator implements Parcelable.Creator<TopicBody> {
    @Override
    public TopicBody createFromParcel(Parcel source) {
        return new TopicBody(source);
    }

    @Override
    public TopicBody[] newArray(int size) {
        return new TopicBody[size];
    }
}
