package com.elnoren.mobile.resource.ui;

import android.content.Intent;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.SystemAppResourceDao;

/**
 * Saves the updated system-app resource and broadcasts the edit action that the fragment's
 * receiver listens for, so that it reloads.
 */
class ResourceRemovalRunnable implements Runnable {
    final MyAndFriendsSubDataFragment fragment;
    final Resource resource;

    ResourceRemovalRunnable(MyAndFriendsSubDataFragment fragment, Resource resource) {
        this.fragment = fragment;
        this.resource = resource;
    }

    @Override
    public void run() {
        SystemAppResourceDao.getInstance(fragment.activity).updateResource(resource);
        Intent intent = new Intent();
        intent.setAction("com.elnoren.mobile.resource.ui.SystemAppEditActivity");
        fragment.activity.sendBroadcast(intent);
    }
};
