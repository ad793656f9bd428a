/*
 * Forwards main-menu actions to the resource home fragment, one call each. Only the invitation
 * action adds logic, asking for login first.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.ui.MainMenuCallback;
import com.fanzhou.AppConfig;

class FolderMenuCallback extends MainMenuCallback {

    final ResourceHomeFragment owner;

    FolderMenuCallback(ResourceHomeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onInvitation() {
        // Login state 0 starts the login screen for result with request code 887 and animType 2
        // instead of opening the invitation; any other state opens it directly.
        if (LoginManager.getInstance(owner.activity).getLoginState() == 0) {
            Intent loginIntent = new Intent(AppConfig.ACTION_LOGIN);
            loginIntent.putExtra("animType", 2);
            owner.getActivity().startActivityForResult(loginIntent, 887);
        } else {
            owner.openInvitation();
        }
    }

    @Override
    public void onScan() {
        owner.openScanner();
    }

    @Override
    public void onCreateFolder() {
        owner.openCreateFolder();
    }

    @Override
    public void onSharedPage() {
        owner.openSharedPage();
    }

    @Override
    public void onAppMarket() {
        owner.openAppMarket();
    }

    @Override
    public void onCreateGroup() {
        owner.openCreateGroup();
    }

    @Override
    public void onCreateCourse() {
        owner.openCreateCourse();
    }

    @Override
    public void onPageSelected() {
        owner.onPageSelected();
    }
}
