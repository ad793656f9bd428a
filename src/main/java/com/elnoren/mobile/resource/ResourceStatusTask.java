/*
 * run checks the local table for a row matching the user's id, unit id, key and category. It then
 * posts the answer to ResourceManager's handler, where the listener is called. No network request
 * is made.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.user.UserInfo;

/**
 * Tells whether the user has the resource (cataid, key) on the shelf: onStatusChanged(cataid,
 * key, subscribed) on the main thread; one without a key (a folder handed on whole) is not.
 */
class ResourceStatusTask implements Runnable {
    final ResourceManager manager;
    final Context context;
    final UserInfo user;
    final String resourceKey;
    final String cataid;
    final ResourceManager.StatusChangeListener listener;

    ResourceStatusTask(ResourceManager manager, Context context, UserInfo user, String resourceKey, String cataid,
                       ResourceManager.StatusChangeListener listener) {
        this.manager = manager;
        this.context = context;
        this.user = user;
        this.resourceKey = resourceKey;
        this.cataid = cataid;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A null user or null key gives false without touching the table, and the listener still
        // hears that false.
        final boolean subscribed = user != null && resourceKey != null
                && ResourceDao.getInstance(context).existsResource(user.getId(), user.getUnitId(), resourceKey, cataid);
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                // A null listener still gets a post, which then does nothing.
                if (listener != null) {
                    listener.onStatusChanged(cataid, resourceKey, subscribed);
                }
            }
        });
    }
}
