/*
 * Connects the fragment to the account service. Once connected, it stores the binder on the
 * fragment and registers the fragment's login and logout listeners with it. It also hands the
 * binder to the resource opener as its login checker.
 */
package com.elnoren.mobile.resource.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnoren.mobile.login.ui.AccountService;

class AccountServiceConnection2 implements ServiceConnection {
    final ResourceHomeFragment fragment;

    AccountServiceConnection2(ResourceHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast expects the service to return an AccountService.AccountBinder, which later
        // calls reach through loginGuard.
        fragment.loginGuard = (AccountService.AccountBinder) service;
        fragment.loginGuard.addAccountListener(fragment.loginStateListener);
        fragment.loginGuard.addLogoutListener(fragment.logoutListener);
        // The opener may not exist yet when the service connects, so the checker is set only when
        // it is non-null.
        if (fragment.resourceOpener != null) {
            fragment.resourceOpener.setLoginChecker(fragment.loginGuard);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
