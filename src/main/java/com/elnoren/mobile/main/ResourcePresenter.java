/*
 * Fetches the user's courses through ResourceManager2 and reports them as a resource list to a
 * search listener. The constructor registers ResourceLoadListener, which receives refreshed lists,
 * and ResourceSyncListener, which, when a folder load finishes or fails, sets loadFailed and
 * refreshes again. start calls refreshMyCourses only when no load is in progress; an empty first
 * result leads to fetchMyCourses. stop removes both listeners.
 */
package com.elnoren.mobile.main;

import android.content.Context;

import com.elnoren.mobile.main.ui.MineSearchFragment;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceManager2;

import java.util.ArrayList;
import java.util.List;

public class ResourcePresenter {

    List<Resource> resources = new ArrayList<>();
    private Context context;
    MineSearchFragment.SearchResultListener<Resource> listener;

    boolean loadFailed = false;
    boolean loading = false;
    ResourceManager2.ResourceRefreshListener loadListener = new ResourceLoadListener(this);
    ResourceManager2.FolderLoadListener resourceListener = new ResourceSyncListener(this);


    public ResourcePresenter(Context context, MineSearchFragment.SearchResultListener listener) {
        // The application context is kept, so the presenter holds no reference to an activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
        ResourceManager2.getInstance().addRefreshListener(loadListener);
        ResourceManager2.getInstance().addFolderListener(resourceListener);
    }

    public void start() {
        // ResourceLoadListener clears loading when a refreshed list arrives; until then repeated
        // start calls do nothing.
        if (!loading) {
            loading = true;
            registerResources();
        }
    }

    final void registerResources() {
        ResourceManager2.getInstance().refreshMyCourses(context);
    }

    final void unregisterResources() {
        ResourceManager2.getInstance().fetchMyCourses(context);
    }

    public void stop() {
        // With no stopped flag, start after stop still calls refreshMyCourses, but the removed
        // listeners no longer hear the result.
        ResourceManager2.getInstance().removeRefreshListener(loadListener);
        ResourceManager2.getInstance().removeFolderListener(resourceListener);
    }
}
