/*
 * Stores the binder of the connected account service in the owning BookmarkProtocol's
 * accountBinder field, cast to AccountService.AccountBinder. A disconnect leaves that field
 * unchanged, so add and delete keep consulting the last binder received.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnoren.mobile.login.ui.AccountService;

class AccountServiceConnection implements ServiceConnection {
    final BookmarkProtocol owner;

    AccountServiceConnection(BookmarkProtocol owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        owner.accountBinder = (AccountService.AccountBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
