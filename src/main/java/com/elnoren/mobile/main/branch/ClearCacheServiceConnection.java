/*
 * Connects the fragment to the cache service. When bound, the binder is stored on the fragment,
 * the fragment's cache callback is attached, and the size calculation starts.
 */
package com.elnoren.mobile.main.branch;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnoren.mobile.settings.ClearCacheService;

class ClearCacheServiceConnection implements ServiceConnection {
    final PersonCenterFragment personCenter;

    ClearCacheServiceConnection(PersonCenterFragment personCenterFragment) {
        personCenter = personCenterFragment;
    }


    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName name, IBinder service) {
        personCenter.clearCacheBinder = (ClearCacheService.CacheBinder) service;
        // The callback is attached before startCalculation, so the size the calculation reports
        // reaches ClearCacheCallback.
        personCenter.clearCacheBinder.setCallback(personCenter.clearCacheCallback);
        personCenter.clearCacheBinder.startCalculation();
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName name) {
    }
}
