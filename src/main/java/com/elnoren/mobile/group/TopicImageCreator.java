/*
 * Parcelable creator for TopicImage: createFromParcel hands the parcel to the TopicImage parcel
 * constructor, and newArray allocates a typed TopicImage array of the requested size.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

final class TopicImageCreator implements Parcelable.Creator
{

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createTopicImage(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newTopicImageArray(size);
    }

    public TopicImage createTopicImage(Parcel parcel)
    {
        return new TopicImage(parcel);
    }

    public TopicImage[] newTopicImageArray(int i)
    {
        return new TopicImage[i];
    }
}
