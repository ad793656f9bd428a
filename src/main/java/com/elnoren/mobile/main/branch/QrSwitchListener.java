/*
 * Guards the QR code switch. Without login, it opens the login screen and turns a just-checked
 * switch back off. Without a loaded profile, it reverts the change and offers a reload. Otherwise
 * the fragment applies the new state.
 */
package com.elnoren.mobile.main.branch;

import android.widget.CompoundButton;

class QrSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final PersonCenterFragment personCenter;

    QrSwitchListener(PersonCenterFragment personCenterFragment) {
        personCenter = personCenterFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean noLogin = personCenter.ensureLoggedIn();
        if (noLogin) {
            // 点击开关先进性登录判断 登录后才能进行开关操作
            if (isChecked) {
                personCenter.setQrSwitchState(false);
            }
            return;
        }
        if (personCenter.userProfile == null) {
            // The revert goes through setQrSwitchState, which detaches this listener first, so it
            // does not fire again.
            personCenter.setQrSwitchState(isChecked?false:true);
            personCenter.showInviteErrorDialog();
            return;
        }
        personCenter.handleQrToggle(isChecked?1:0);
    }
}
