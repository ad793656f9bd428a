/*
 * Subclassing TypeToken with ArrayList<ContactsDepartmentInfo> keeps the element type at run time,
 * so Gson rebuilds each element as a ContactsDepartmentInfo.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type token for the homework draft's list of department receivers. The activity field is
 * unused.
 */
class DeptListTypeToken extends TypeToken<ArrayList<ContactsDepartmentInfo>> {

    final CreateHomeWorkActivity activity;

    DeptListTypeToken(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }
}
