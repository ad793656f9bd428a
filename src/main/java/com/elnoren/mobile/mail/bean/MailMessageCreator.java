/*
 * Lets Android's Parcelable machinery rebuild MailMessage objects: createFromParcel and newArray
 * hand off to typed helpers, one building a message from the parcel and one allocating an empty
 * array.
 */
package com.elnoren.mobile.mail.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MailMessageCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createMessage(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createMessageArray(size);
    }

    public MailMessage createMessage(Parcel source) {
        return new MailMessage(source);
    }

    public MailMessage[] createMessageArray(int size) {
        return new MailMessage[size];
    }

}
