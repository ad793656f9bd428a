/*
 * Parcelable creator for NoticeInfo: createFromParcel hands the parcel to the NoticeInfo parcel
 * constructor, and newArray allocates a typed NoticeInfo array of the requested size.
 */
package com.elnoren.mobile.notify;

import android.os.Parcel;
import android.os.Parcelable;

final class NoticeInfoCreator implements Parcelable.Creator
{

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createNoticeInfo(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newNoticeInfoArray(size);
    }

    public NoticeInfo createNoticeInfo(Parcel parcel)
    {
        return new NoticeInfo(parcel);
    }

    public NoticeInfo[] newNoticeInfoArray(int i)
    {
        return new NoticeInfo[i];
    }
}
