/*
 * Every method has an empty or forwarding default, so a listener may implement any subset. The
 * chains end in empty methods: onLoginStart reaches onAccountSwitching; onLoginSuccess runs
 * through onUnitUserChanged and onAccountChanged to onAccountSwitched; onLoginFailed runs through
 * onLoginError to onAccountError. Overriding a link stops forwarding past it.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.login.LoginErrorInfo;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

/**
 * Told when a sign-in starts, succeeds or fails (LoginTask, AccountService). Listeners name these
 * three events in several ways; each other name hands on to the one the sign-in calls, so a
 * listener overrides whichever name it uses.
 */
public interface AccountListener {

    default void onLoginStart() {
        onAccountSwitching();
    }

    /**
     * A listener that overrides both onLoginSuccess and onAccountSwitched runs only the former,
     * unless it calls AccountListener.super.onLoginSuccess.
     */
    default void onLoginSuccess(UnitInfo unitInfo, UserInfo userInfo) {
        onUnitUserChanged(unitInfo, userInfo);
    }

    default void onLoginFailed(LoginErrorInfo errorInfo) {
        onLoginError(errorInfo);
    }

    default void onAccountSwitching() {
    }

    default void onUnitUserChanged(UnitInfo unitInfo, UserInfo userInfo) {
        onAccountChanged(unitInfo, userInfo);
    }

    default void onAccountChanged(UnitInfo unitInfo, UserInfo userInfo) {
        onAccountSwitched(unitInfo, userInfo);
    }

    default void onAccountSwitched(UnitInfo unitInfo, UserInfo userInfo) {
    }

    default void onLoginError(LoginErrorInfo errorInfo) {
        onAccountError(errorInfo);
    }

    default void onAccountError(LoginErrorInfo errorInfo) {
    }
}
