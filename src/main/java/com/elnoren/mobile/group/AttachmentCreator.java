package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds Attachment objects through its Parcel constructor.
 */
final class AttachmentCreator implements Parcelable.Creator<Attachment> {
    @Override
    public Attachment createFromParcel(Parcel source) {
        return new Attachment(source);
    }

    @Override
    public Attachment[] newArray(int size) {
        return new Attachment[size];
    }
}
