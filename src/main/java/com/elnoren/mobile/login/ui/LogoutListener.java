/*
 * Both methods are defaults, so a listener overrides only what it needs. Overriding onLogout
 * without calling onLoginStateChanged breaks the hand-on.
 */
package com.elnoren.mobile.login.ui;

/**
 * Told when the account signs out (LoginManager.logout). Listeners call the event onLogout or
 * onLoginStateChanged; the first hands on to the second.
 */
public interface LogoutListener {

    default void onLogout() {
        onLoginStateChanged();
    }

    /**
     * Does nothing unless overridden.
     */
    default void onLoginStateChanged() {
    }
}
