/*
 * Receives the binder from the resource cloud service bound in SubjectListFragment.onAttach and
 * stores it in the fragment's cloudService field, so that later save and remove calls can sync
 * through it once connected.
 */
package com.elnoren.mobile.resource.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnoren.mobile.resource.ResourceCloudService;

class CloudServiceConnection implements ServiceConnection {

    final SubjectListFragment host;

    CloudServiceConnection(SubjectListFragment fragment) {
        host = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        host.cloudService = (ResourceCloudService.CloudServiceBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
