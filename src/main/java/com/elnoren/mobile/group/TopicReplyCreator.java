/*
 * Rebuilds TopicReply objects from a Parcel by calling the TopicReply constructor that takes one.
 * It also makes arrays of the requested size for Parcel's array reads.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds TopicReply objects through its Parcel constructor.
 */
final class TopicReplyCreator implements Parcelable.Creator<TopicReply> {
    @Override
    public TopicReply createFromParcel(Parcel source) {
        return new TopicReply(source);
    }

    @Override
    public TopicReply[] newArray(int size) {
        return new TopicReply[size];
    }
}
