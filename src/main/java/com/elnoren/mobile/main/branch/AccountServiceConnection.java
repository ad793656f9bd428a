/*
 * Hooks the profile fragment into the account service. Once bound, the binder is stored on the
 * fragment and the fragment's account and logout listeners are registered. On disconnect, those
 * same listeners are removed. The fragment must create both listeners before binding, because they
 * are read here.
 */
package com.elnoren.mobile.main.branch;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnoren.mobile.login.ui.AccountService;

class AccountServiceConnection implements ServiceConnection {
    final PersonCenterFragment personCenter;

    AccountServiceConnection(PersonCenterFragment personCenterFragment) {
        personCenter = personCenterFragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast expects the account service's binder; onDetach later uses the stored binder to
        // unregister the listeners.
        personCenter.accountBinder = (AccountService.AccountBinder) service;
        personCenter.accountBinder.addAccountListener(personCenter.accountStateListener);
        personCenter.accountBinder.addLogoutListener(personCenter.loginStateListener);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        personCenter.accountBinder.removeAccountListener(personCenter.accountStateListener);
        personCenter.accountBinder.removeLogoutListener(personCenter.loginStateListener);
    }
}
