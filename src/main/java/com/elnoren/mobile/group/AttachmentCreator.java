/*
 * Parcelable creator for Attachment: createFromParcel hands the parcel to the Attachment parcel
 * constructor, and newArray allocates a typed Attachment array of the requested size.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

final class AttachmentCreator implements Parcelable.Creator
{

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createAttachment(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newAttachmentArray(size);
    }

    public Attachment createAttachment(Parcel parcel)
    {
        return new Attachment(parcel);
    }

    public Attachment[] newAttachmentArray(int i)
    {
        return new Attachment[i];
    }
}
