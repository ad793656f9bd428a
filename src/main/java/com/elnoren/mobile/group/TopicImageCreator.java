package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds TopicImage objects through its Parcel constructor.
 */
final class TopicImageCreator implements Parcelable.Creator<TopicImage> {
    @Override
    public TopicImage createFromParcel(Parcel source) {
        return new TopicImage(source);
    }

    @Override
    public TopicImage[] newArray(int size) {
        return new TopicImage[size];
    }
}
