/*
 * Rebuilds TopicFolder objects from a Parcel through its Parcel constructor, and supplies typed
 * arrays for Parcel array reads.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds TopicFolder objects through its Parcel constructor.
 */
final class TopicFolderCreator implements Parcelable.Creator<TopicFolder> {
    @Override
    public TopicFolder createFromParcel(Parcel source) {
        return new TopicFolder(source);
    }

    @Override
    public TopicFolder[] newArray(int size) {
        return new TopicFolder[size];
    }
}
