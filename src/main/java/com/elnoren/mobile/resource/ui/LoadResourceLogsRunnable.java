/*
 * Background loader that reads the current user's stored resource logs and turns each log's JSON
 * back into a Resource tagged with cfid -65281. It posts the list to the fragment's handler as an
 * ApplyLoadedResourcesRunnable, which applies it on that handler's thread.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceLogDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

class LoadResourceLogsRunnable implements Runnable {
    final FolderShelfFragment fragment;

    LoadResourceLogsRunnable(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        UserInfo user;
        // A detached fragment ends the load at once and clears isLoading, so nothing is posted.
        if (!this.fragment.isAdded()) {
            this.fragment.isLoading = false;
            return;
        }
        user = LoginManager.getInstance(this.fragment.activity).getCurrentUser();
        Gson gson = JsonHelper.getGson();
        final List<ResourceLog> resourceLogs = ResourceLogDao.getInstance(this.fragment.activity).getLogs(user.getId());
        final List resources = new ArrayList();
        for (ResourceLog resourceLog : resourceLogs) {
            // A log whose JSON fails to parse, or parses to null, is skipped; the others still
            // load.
            try {
                Resource resource = gson.fromJson(resourceLog.getResourceJson(), Resource.class);
                if (resource != null) {
                    resource.setCfid(-65281);
                    resources.add(resource);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.fragment.handler.post(new ApplyLoadedResourcesRunnable(this, resources));
    }
}
