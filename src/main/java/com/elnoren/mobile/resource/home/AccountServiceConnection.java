/*
 * Receives the account service binder for UnitHomeFragment and stores it on the fragment. It then
 * registers the fragment's account and bind listeners with the binder and hands the binder to the
 * fragment's resourceHelper when that exists.
 */
package com.elnoren.mobile.resource.home;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnoren.mobile.login.ui.AccountService;

class AccountServiceConnection implements ServiceConnection {
    final UnitHomeFragment fragment;

    AccountServiceConnection(UnitHomeFragment unitHomeFragment) {
        this.fragment = unitHomeFragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast needs the bound service to return an AccountService.AccountBinder. The binder
        // is stored before the listeners are added, so the next two lines read it back from the
        // fragment.
        this.fragment.accountBinder = (AccountService.AccountBinder) service;
        fragment.accountBinder.addAccountListener(fragment.accountListener);
        fragment.accountBinder.addBindListener(fragment.bindListener);
        // resourceHelper may not be set yet when the connection arrives, so it gets the binder
        // only if it already exists.
        if (this.fragment.resourceHelper != null) {
            this.fragment.resourceHelper.setAccountBinder(this.fragment.accountBinder);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
