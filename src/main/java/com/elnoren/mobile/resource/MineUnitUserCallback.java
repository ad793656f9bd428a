/*
 * Account listener that refreshes the fragment's data whenever the unit or user changes; login
 * start and login errors are ignored.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.login.LoginErrorInfo;
import com.elnoren.mobile.login.ui.AccountListener;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

class MineUnitUserCallback implements AccountListener {
    final MineFragment fragment;

    MineUnitUserCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.elnoren.mobile.login.ui.AccountListener
    public void onLoginStart() {
    }

    @Override // com.elnoren.mobile.login.ui.AccountListener
    public void onUnitUserChanged(UnitInfo unitInfo, UserInfo userInfo) {
        // The new unit and user values arrive here but are not passed on to refreshData.
        this.fragment.refreshData();
    }

    @Override // com.elnoren.mobile.login.ui.AccountListener
    public void onLoginError(LoginErrorInfo info) {
    }
}
