/*
 * Flower count listener that forwards the count of the first loaded UserFlower to the fragment's
 * static updateFlowerCount.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.fanzhou.util.StringUtils;

import java.util.List;

class FlowerCountCallback implements FlowerManager.FlowerListener {
    final GroupListFragment fragment;

    FlowerCountCallback(GroupListFragment groupListFragment) {
        this.fragment = groupListFragment;
    }

    public void onError(String message) {
        if (StringUtils.isEmpty(message)) {
        }
    }

    public void onLoaded(List<UserFlower> list) {
        // A null or empty list leaves the shown count unchanged, and entries after the first are
        // never read.
        if (list != null && !list.isEmpty()) {
            GroupListFragment.updateFlowerCount(fragment, list.get(0).getCount());
        }
    }
}
