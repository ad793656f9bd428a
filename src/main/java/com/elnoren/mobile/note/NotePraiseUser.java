/*
 * Adds no fields of its own. The Parcel constructor passes all reading to ContactPersonInfo, and
 * CREATOR lets Android rebuild this subtype.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;

import com.elnoren.mobile.contacts.ContactPersonInfo;

/**
 * A person who praised a note, listed with the time of the praise (insertTime).
 */
public class NotePraiseUser extends ContactPersonInfo {

    public NotePraiseUser() {
    }

    protected NotePraiseUser(Parcel in) {
        super(in);
    }

    public static final Creator<NotePraiseUser> CREATOR = new NotePraiseUserCreator();
}
