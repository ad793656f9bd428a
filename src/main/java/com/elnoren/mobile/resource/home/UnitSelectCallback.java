/*
 * On a successful login, updates UnitHomeFragment for the new unit. It sets the title, registers
 * push for the fragment's activity, and refreshes the invite unit and flower. It then requests the
 * user's flower, loads the avatar, checks for a new version and calls promptInviteCodeIfNeeded.
 */
package com.elnoren.mobile.resource.home;

import com.elnoren.mobile.login.LoginErrorInfo;
import com.elnoren.mobile.login.ui.AccountListener;
import com.elnoren.mobile.push.PushManager;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

class UnitSelectCallback implements AccountListener {
    final UnitHomeFragment fragment;

    UnitSelectCallback(UnitHomeFragment unitHomeFragment) {
        this.fragment = unitHomeFragment;
    }

    @Override
    public void onLoginError(LoginErrorInfo errorInfo) {
    }

    @Override
    public void onLoginSuccess(UnitInfo unitInfo, UserInfo userInfo) {
        // The title comes from the unitInfo passed in, while LogoutCallback takes it from
        // getCurrentUnit.
        this.fragment.setTitleFromUnit(unitInfo);
        PushManager.getInstance().register(this.fragment.activity);
        this.fragment.refreshInviteUnit();
        this.fragment.refreshFlower();
        this.fragment.requestUserFlower();
        this.fragment.loadAvatar();
        this.fragment.checkNewVersion();
        this.fragment.promptInviteCodeIfNeeded();
    }

    @Override
    public void onLoginStart() {
    }
}
