/*
 * Factory behind Topic.CREATOR: rebuilds a Topic through its Parcel constructor, which reads
 * fields in the order writeToParcel writes them.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds Topic objects through its Parcel constructor.
 */
final class TopicCreator implements Parcelable.Creator<Topic> {
    @Override
    public Topic createFromParcel(Parcel source) {
        return new Topic(source);
    }

    @Override
    public Topic[] newArray(int size) {
        return new Topic[size];
    }
}
