/*
 * Connects the fragment to the account service. On connection, the binder is stored on the
 * fragment and registered with the fragment's account and logout listeners. If the fragment's
 * resource client already exists, the binder also becomes its login checker.
 */
package com.elnoren.mobile.resource.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnoren.mobile.login.ui.AccountService;

class AccountServiceConnection implements ServiceConnection {
    final MyAndFriendsSubDataFragment fragment;

    AccountServiceConnection(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        fragment.accountCheckService = (AccountService.AccountBinder) service;
        fragment.accountCheckService.addAccountListener(fragment.loginListener);
        fragment.accountCheckService.addLogoutListener(fragment.loginStateListener);
        // Skipped while the resource client has not been created, so no checker is set on a null
        // client.
        if (fragment.resourceClient != null) {
            fragment.resourceClient.setLoginChecker(fragment.accountCheckService);
        }
    }
};
