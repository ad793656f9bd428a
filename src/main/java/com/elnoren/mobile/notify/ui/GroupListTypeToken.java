/*
 * Gson TypeToken subclass that captures the generic type ArrayList<Group>, so group JSON can be
 * read into a typed list.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.group.Group;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class GroupListTypeToken extends TypeToken<ArrayList<Group>> {

    final BaseActivity2 activity;

    GroupListTypeToken(BaseActivity2 activity) {
        this.activity = activity;
    }

}
