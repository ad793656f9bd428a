/*
 * Passes GroupManager load events to its GroupListLoader. The finished, started and failed events
 * all set loadFinished. Started and failed also call refreshGroups, so the loader rereads the leaf
 * groups and notifies its callback. With loadFinished set, an empty result does not request yet
 * another load.
 */
package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.group.branch.GroupManager;

class GroupLoadListener implements GroupManager.LoadListener {
    final GroupListLoader loader;

    GroupLoadListener(GroupListLoader holder) {
        loader = holder;
    }

    @Override public void onLoadStart(GroupManager.LoadMode mode) {
        // Do nothing
    }

    @Override public void onLoadFinished2(GroupManager.LoadMode mode) {
        loader.loadFinished = true;
    }

    @Override public void onLoadStarted(GroupManager.LoadMode mode, String alarm) {
        loader.loadFinished = true;
        loader.refreshGroups();
    }

    @Override public void onLoadFailed(GroupManager.LoadMode mode, String error) {
        loader.loadFinished = true;
        loader.refreshGroups();
    }
}
