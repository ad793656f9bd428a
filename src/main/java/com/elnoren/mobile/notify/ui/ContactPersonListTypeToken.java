/*
 * Subclassing TypeToken with ArrayList<ContactPersonInfo> keeps the element type at run time, so
 * Gson rebuilds each element as a ContactPersonInfo.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type token for the draft's list of person receivers. The activity field is unused.
 */
class ContactPersonListTypeToken extends TypeToken<ArrayList<ContactPersonInfo>> {

    final CreateNoticeActivity activity;

    ContactPersonListTypeToken(CreateNoticeActivity activity) {
        this.activity = activity;
    }
}
