/*
 * Subclassing TypeToken with the concrete ArrayList<Clazz> keeps the element type at run time.
 * This lets Gson rebuild a saved list as Clazz objects instead of generic maps.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.core.BaseActivity2;
import com.elnoren.fanya.common.model.Clazz;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type token for a draft's list of class receivers, used by the notice and homework editors.
 * The activity field is unused.
 */
class ClazzListTypeToken extends TypeToken<ArrayList<Clazz>> {

    final BaseActivity2 activity;

    ClazzListTypeToken(BaseActivity2 activity) {
        this.activity = activity;
    }
}
