/*
 * Lets Android's Parcelable machinery rebuild MailAttachment objects: createFromParcel and
 * newArray hand off to typed helpers, one building an attachment from the parcel and one
 * allocating an empty array.
 */
package com.elnoren.mobile.mail.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MailAttachmentCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createAttachment(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createAttachmentArray(size);
    }

    public MailAttachment createAttachment(Parcel source) {
        return new MailAttachment(source);
    }

    public MailAttachment[] createAttachmentArray(int size) {
        return new MailAttachment[size];
    }

}
