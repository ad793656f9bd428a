/*
 * Receives the connection callbacks for the cloud service that ResourceSearchFragment binds in
 * onAttach, and hands the binder to that fragment once the service connects.
 */
package com.elnoren.mobile.resource.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnoren.mobile.resource.ResourceCloudService;

class CloudServiceConnection2 implements ServiceConnection {
    final ResourceSearchFragment fragment;

    CloudServiceConnection2(ResourceSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast expects the bound service to return its CloudServiceBinder. A disconnect leaves
        // the stored binder in place.
        fragment.cloudBinder = (ResourceCloudService.CloudServiceBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
