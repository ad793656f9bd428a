/*
 * On a worker thread: a blocking GET of the course feed with an empty sync code.
 * manager.handleMyCoursesResponse then processes and stores the reply into the same Result. The
 * course list it leaves there is posted to every refresh listener on manager.handler.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.Result;
import com.fanzhou.util.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the user's whole course list again (no sync code), stores it, and hands it to the
 * refresh listeners on the main thread (an empty list when it failed).
 */
class RefreshMyCoursesRunnable implements Runnable {
    final ResourceManager2 manager;
    final Context context;
    final UserInfo user;

    RefreshMyCoursesRunnable(ResourceManager2 manager, Context context, UserInfo user) {
        this.manager = manager;
        this.context = context;
        this.user = user;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        Result result = new Result();
        result.setRawData(HttpRequestUtils.get(UrlBuilder.myCourseRssUrl("")));
        manager.handleMyCoursesResponse(context, user, result);
        // A status other than 1, or no data, gives an empty list, so listeners get a list and
        // never null.
        final List<Resource> courses = result.getStatus() == 1 && result.getData() != null
                ? (List<Resource>) result.getData() : new ArrayList<Resource>();
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy, so a listener can add itself to refreshListeners or remove
                // itself during onRefreshed without a ConcurrentModificationException.
                for (ResourceManager2.ResourceRefreshListener listener : new ArrayList<ResourceManager2.ResourceRefreshListener>(manager.refreshListeners)) {
                    if (listener != null) {
                        listener.onRefreshed(courses);
                    }
                }
            }
        });
    }
}
