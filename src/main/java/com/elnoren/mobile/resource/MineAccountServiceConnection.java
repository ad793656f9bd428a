/*
 * Service connection that stores the account service's binder on the fragment as permissionChecker
 * once the service binds, and registers the fragment's login and logout listeners with that
 * binder.
 */
package com.elnoren.mobile.resource;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnoren.mobile.login.ui.AccountService;

class MineAccountServiceConnection implements ServiceConnection {
    final MineFragment fragment;

    MineAccountServiceConnection(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.fragment.permissionChecker = (AccountService.AccountBinder) service;
        this.fragment.permissionChecker.addLoginListener(this.fragment.loginListener);
        this.fragment.permissionChecker.addLogoutListener(this.fragment.logoutListener);
        // The resource manager may not exist yet at bind time; when it does exist, it also
        // receives the binder.
        if (this.fragment.resourceManager != null) {
            this.fragment.resourceManager.attachAccountService(this.fragment.permissionChecker);
        }
    }

    /**
     * A disconnect leaves the stored binder and the registered listeners as they are.
     */
    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName name) {
    }
}
