/*
 * Does the network part of loading the user's course list. The raw answer goes into the Result
 * passed in; ResourceManager2.handleMyCoursesResponse turns it into data and a status; then every
 * registered folder listener is told through the manager's handler. The caller's Result is filled
 * in place, so another load must not use that same object at the same time.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.Result;
import com.fanzhou.util.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the user's courses and folders, stores them, and tells the folder listeners on the main
 * thread: the list and the user, or the error message.
 */
class FetchMyCoursesRunnable implements Runnable {
    final ResourceManager2 manager;
    final String url;
    final Context context;
    final Result result;
    final UserInfo user;

    FetchMyCoursesRunnable(ResourceManager2 manager, String url, Context context, Result result, UserInfo user) {
        this.manager = manager;
        this.url = url;
        this.context = context;
        this.result = result;
        this.user = user;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        result.setRawData(HttpRequestUtils.get(url));
        if (result.getRawData() == null) {
            // When there is no answer, status is set to 0 with a fixed message and parsing is
            // skipped.
            result.setStatus(0);
            result.setMessage("网络异常");
        } else {
            manager.handleMyCoursesResponse(context, user, result);
        }
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                // Loops over a copy, so a listener can add or remove listeners in its callback
                // without breaking this loop; null entries are skipped.
                for (ResourceManager2.FolderLoadListener listener : new ArrayList<ResourceManager2.FolderLoadListener>(manager.folderListeners)) {
                    if (listener == null) {
                        continue;
                    }
                    if (result.getStatus() == 1) {
                        listener.onLoadFinished((List<Resource>) result.getData(), user.getId());
                    } else {
                        listener.onLoadError(result.getMessage());
                    }
                }
            }
        });
    }
}
