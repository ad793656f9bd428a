/*
 * FlowerManager listener that ignores load errors. When a load succeeds, it ignores the returned
 * list and starts the fragment's refresh thread with false.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;

import java.util.List;

/**
 * Once the flower standards are loaded, starts loading the user's flowers for the group list's
 * header.
 */
class FlowerStandardsCallback implements FlowerManager.FlowerListener {
    final GroupListFragment fragment;

    FlowerStandardsCallback(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    public void onError(String message) {
    }

    public void onLoaded(List<UserFlower> list) {
        // Skips the refresh once the fragment is no longer added, since the load can finish after
        // the fragment has left.
        if (fragment.isAdded()) {
            fragment.startRefreshThread(false);
        }
    }
}
