/*
 * Supplies GroupManager's leaf groups to a DataCallback. startLoading runs the first refresh only
 * once. Each refresh reads the leaf groups, asks GroupManager to load when the list is empty and
 * no load has finished yet, and passes the list to the callback. Load events from the registered
 * GroupLoadListener set loadFinished and refresh again; stopListening unregisters that listener.
 */
package com.elnoren.mobile.main.ui;

import android.content.Context;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 群组列表加载逻辑
 */
public class GroupListLoader {
    private List<Group> groups = new ArrayList<>();
    private MineSearchFragment.DataCallback<Group> callback;
    private Context context;
    /**
     * Package-private so GroupLoadListener can set it. Once set, an empty group list no longer
     * triggers another load request.
     */
    boolean loadFinished = false;
    private boolean started = false;

    public GroupListLoader(MineSearchFragment.DataCallback<Group> callback, Context context) {
        this.callback = callback;
        this.context = context;

        // groupListener is a field initializer, so it runs before this constructor body and is
        // already non-null when registered here.
        GroupManager.getInstance(context).addLoadListener(groupListener);
    }

    private GroupManager.LoadListener groupListener = new GroupLoadListener(this);

    public void startLoading() {
        if (!started) {
            started = true;
            refreshGroups();
        }
    }

    final void refreshGroups() {
        groups = GroupManager.getInstance(context).getLeafGroups();
        // The callback is called even with an empty list. The fragment then shows no groups until
        // a load event triggers another refresh.
        if (groups.isEmpty() && !loadFinished) {
            requestGroupLoad();
        }
        callback.onDataLoaded(groups);
    }

    private void requestGroupLoad() {
        GroupManager.getInstance(context).loadGroupList(context, GroupManager.LoadMode.LOAD);
    }


    public void stopListening() {
        GroupManager.getInstance(context).removeLoadListener(groupListener);
    }

}
