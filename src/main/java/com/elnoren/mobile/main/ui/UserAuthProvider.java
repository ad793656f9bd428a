/*
 * A new CurrentUserAuth is built from LoginManager's state on every call, and nothing is cached,
 * so each call reflects the login as it stands at that moment.
 */
package com.elnoren.mobile.main.ui;

import android.app.Activity;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.Model.CurrentUserAuth;

/**
 * The signed-in user's rights, from the account's role; null when nobody is signed in.
 */
public class UserAuthProvider {
    private final Activity activity;

    private UserAuthProvider(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new provider that holds only the activity used to reach LoginManager.
     */
    public static UserAuthProvider getInstance(Activity activity) {
        return new UserAuthProvider(activity);
    }

    public CurrentUserAuth getCurrentUserAuth() {
        LoginManager loginManager = LoginManager.getInstance(activity);
        if (!loginManager.isLoggedIn()) {
            return null;
        }
        CurrentUserAuth auth = new CurrentUserAuth();
        auth.setRole(loginManager.getRole());
        return auth;
    }

    /**
     * Gives the same result as getCurrentUserAuth, including null when no one is signed in.
     */
    public CurrentUserAuth getUserAuth() {
        return getCurrentUserAuth();
    }
}
