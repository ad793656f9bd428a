/*
 * Routes the outcome of the automatic sign-in to the Logo: success opens the main screen, and an
 * error with a URL opens it after storing that error. Any other outcome shows the login button.
 */
package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.login.LoginErrorInfo;
import com.elnoren.mobile.login.ui.AccountListener;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;

/**
 * What the launcher does with the automatic sign-in: a signed-in user enters the main screen; an
 * error that names a page enters it with that page on top; otherwise the login and try buttons
 * show (after a failed saved sign-in, the login screen is told so).
 */
class SplashAccountListener implements AccountListener {
    final Logo logo;

    SplashAccountListener(Logo logo) {
        this.logo = logo;
    }

    @Override
    public void onLoginSuccess(UnitInfo unitInfo, UserInfo userInfo) {
        logo.enterMainScreen();
    }

    @Override
    public void onLoginError(LoginErrorInfo errorInfo) {
        // The error info is stored on the Logo and hasWebPage is set before the main screen opens,
        // so the page can be opened from it.
        if (errorInfo != null && !StringUtils.isEmpty(errorInfo.getUrl())) {
            logo.loginManager = errorInfo;
            logo.hasWebPage = true;
            logo.enterMainScreen();
            return;
        }
        // autoLoginFailed is true only when error info is present; a null error leaves it false.
        logo.autoLoginFailed = errorInfo != null;
        logo.showLoginButton();
    }
}
