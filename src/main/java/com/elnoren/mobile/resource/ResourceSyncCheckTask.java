/*
 * Worker started by ResourceSyncManager.startSync that decides whether the stored order needs to
 * be uploaded.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.user.UserInfo;

import java.util.List;

class ResourceSyncCheckTask implements Runnable {

    final ResourceSyncManager manager;
    final Context context;
    final UserInfo user;

    ResourceSyncCheckTask(ResourceSyncManager manager, Context context, UserInfo user) {
        this.manager = manager;
        this.context = context;
        this.user = user;
    }

    @Override
    public void run() {
        List resources = ResourceDao.getInstance(context).listResourcesOrdered(user.getId(), user.getUnitId());
        // With no locally stored resources there is nothing to send, so the user is marked as
        // synced at once. Otherwise checkSyncStatus may start the upload.
        if (resources.isEmpty()) {
            manager.setSyncDone(context, true);
        } else {
            manager.checkSyncStatus(context);
        }
    }

}
