/*
 * Reads the signed-in user's id and name from LoginManager on every call, so a change of login is
 * seen at once; only the application context is kept.
 */
package com.elnoren.mobile.common.scholarship;

import android.content.Context;

import com.elnoren.mobile.login.LoginManager;

/**
 * Gives the scholarship module the signed-in user of this app.
 */
public class ScholarshipProvider {
    private final Context context;

    public ScholarshipProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getUserId() {
        return LoginManager.getInstance(context).getUserId();
    }

    public String getUserName() {
        return LoginManager.getInstance(context).getUserName();
    }
}
