/*
 * Links UserInfoFragment2 to its account service: on connect it stores the binder on the fragment
 * and gives it the fragment's account callback, so service events reach the fragment.
 */
package com.elnoren.mobile.login.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class AccountServiceConnection implements ServiceConnection {
    final UserInfoFragment2 owner;

    AccountServiceConnection(UserInfoFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A null binder is ignored. A disconnect clears nothing, so the fragment keeps its last
        // binder.
        if (service != null) {
            this.owner.accountService = (AccountService.AccountBinder) service;
            this.owner.accountService.setCallback(this.owner.accountCallback);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
