/*
 * An AccountListener that drives Logo directly through its package-visible fields. During the
 * check it sets the spinner and the login button; afterwards it sets the needValidate flag and
 * changes the screen.
 */
package com.elnoren.mobile.main.ui;

import android.view.View;

import com.elnoren.mobile.login.LoginErrorInfo;
import com.elnoren.mobile.login.ui.AccountListener;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

/**
 * Checks the saved account again after an upgrade: the wait spinner while it runs, the main
 * screen when it holds, else the error tip (which opens the login screen).
 */
class UserValidationListener implements AccountListener {
    final Logo logo;

    UserValidationListener(Logo logo) {
        this.logo = logo;
    }

    @Override
    public void onLoginStart() {
        logo.waitProgress.setVisibility(View.VISIBLE);
        // Blocks a second tap while the check runs; only the error path enables the button again.
        logo.loginButtonLayout.setClickable(false);
    }

    @Override
    public void onLoginSuccess(UnitInfo unitInfo, UserInfo userInfo) {
        // Cleared first, so the flag already reads false when enterMainScreen runs.
        logo.needValidate = false;
        logo.enterMainScreen();
    }

    @Override
    public void onLoginError(LoginErrorInfo errorInfo) {
        logo.waitProgress.setVisibility(View.GONE);
        logo.loginButtonLayout.setClickable(true);
        logo.showErrorTip();
    }
}
