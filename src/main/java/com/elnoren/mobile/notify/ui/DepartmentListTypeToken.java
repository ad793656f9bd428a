/*
 * Gson TypeToken subclass that captures the generic type ArrayList<ContactsDepartmentInfo>, so
 * department JSON can be read into a typed list.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class DepartmentListTypeToken extends TypeToken<ArrayList<ContactsDepartmentInfo>> {

    final CreateNoticeActivity activity;

    DepartmentListTypeToken(CreateNoticeActivity activity) {
        this.activity = activity;
    }

}
