/*
 * Loads the user's resource list through ResourceManager and reports it to a search listener.
 * start calls loadResources, whose result goes to FriendResourceListener; if that list is empty,
 * registerResources asks for a refresh, and FriendResourceStateListener reloads the list when the
 * refresh completes or fails. stop sets the stopped flag, which blocks further refreshes, and
 * removes the sync listener.
 */
package com.elnoren.mobile.main;

import android.content.Context;

import com.elnoren.mobile.main.ui.MineSearchFragment;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class FriendResourcePresenter {

    List<Resource> resources = new ArrayList<>();
    private Context context;
    MineSearchFragment.SearchResultListener<Resource> listener;

    boolean loadFailed = false;
    boolean loading = false;
    private boolean stopped = false;
    /**
     * Shared with the constructor, registerResources and stop, so the same instance is added and
     * removed.
     */
    private ResourceManager.SyncListener resourceListener = new FriendResourceStateListener(this);
    private ResourceManager.CataListCallback friendListener;

    public FriendResourcePresenter(MineSearchFragment.SearchResultListener listener, Context context) {
        this.context = context;
        this.listener = listener;
        // Registered at construction, before start, so refresh events can reach this presenter
        // from the start.
        ResourceManager.getInstance().addSyncListener(resourceListener);
        friendListener = new FriendResourceListener(this);
    }

    public void start() {
        stopped = false;
        // Prevents overlapping loads; FriendResourceListener clears the flag when a list arrives.
        if (!loading) {
            loading = true;
            loadResources();
        }
    }

    final void registerResources() {
        // After stop, an empty result no longer triggers a refresh or re-adds the sync listener.
        if (stopped) {
            return;
        }
        ResourceManager.getInstance().addSyncListener(resourceListener);
        ResourceManager.getInstance().refreshResources(context);
    }

    final void loadResources() {
        ResourceManager.getInstance().loadResourceList(context, friendListener);
    }

    public void stop() {
        stopped = true;
        ResourceManager.getInstance().removeSyncListener(resourceListener);
    }
}
