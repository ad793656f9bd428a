/*
 * Lets Android's Parcelable machinery rebuild MailAccountInfo objects: createFromParcel and
 * newArray hand off to typed helpers, one building an account from the parcel and one allocating
 * an empty array of the requested size.
 */
package com.elnoren.mobile.mail.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MailAccountInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createAccountInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createAccountInfoArray(size);
    }

    public MailAccountInfo createAccountInfo(Parcel source) {
        return new MailAccountInfo(source);
    }

    public MailAccountInfo[] createAccountInfoArray(int size) {
        return new MailAccountInfo[size];
    }

}
