/*
 * Account listener that reacts only to a successful login, updating the fragment's title from the
 * new unit info. Start and failure events are ignored.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.login.LoginErrorInfo;
import com.elnoren.mobile.login.ui.AccountListener;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

class LoginListener implements AccountListener {
    final ResourceHomeFragment fragment;

    LoginListener(ResourceHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onLoginSuccess(UnitInfo unitInfo, UserInfo userInfo) {
        fragment.updateTitle(unitInfo);
    }

    @Override
    public void onLoginFailed(LoginErrorInfo errorInfo) {
    }
}
