/*
 * Subclassing TypeToken with ArrayList<ContactPersonInfo> keeps the element type at run time, so
 * Gson can rebuild the saved list as ContactPersonInfo objects.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type token for the homework draft's list of person receivers. The activity field is
 * unused.
 */
class ContactListTypeToken extends TypeToken<ArrayList<ContactPersonInfo>> {

    final CreateHomeWorkActivity activity;

    ContactListTypeToken(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }
}
