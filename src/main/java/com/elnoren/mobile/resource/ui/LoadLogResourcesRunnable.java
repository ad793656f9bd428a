/*
 * Runs on a background thread and builds the recent-resource list from the current user's log
 * rows. Each row's stored JSON is parsed into a Resource with Gson, and a null or unparsable entry
 * is skipped, so one bad row does not lose the rest. The list is then posted through the
 * fragment's handler so it is shown on the main thread.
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

class LoadLogResourcesRunnable implements Runnable {
    final ResourceSearchFragment2 fragment;

    LoadLogResourcesRunnable(ResourceSearchFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        UserInfo userInfo = LoginManager.getInstance(fragment.activity).getUserInfo();
        Gson gson = JsonHelper.getGson();
        List<ResourceLog> logs = ResourceLogDao.getInstance(fragment.activity).listRecent(
                userInfo.getId());
        List<Resource> resources = new ArrayList<Resource>();
        for (ResourceLog log : logs) {
            try {
                Resource resource = gson.fromJson(log.getResourceJson(), Resource.class);
                if (resource != null) {
                    // Each parsed resource gets cfid -65281, the same value onCreateView checks to
                    // choose recent mode.
                    resource.setCfid(-65281L);
                    resources.add(resource);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        fragment.handler.post(new ShowLogResultsRunnable(this, resources));
    }
}
