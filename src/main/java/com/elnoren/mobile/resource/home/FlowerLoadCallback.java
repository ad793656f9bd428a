/*
 * Passes the count data of the first loaded UserFlower to the fragment's updateFlowerView. A null
 * or empty list leaves the view unchanged.
 */
package com.elnoren.mobile.resource.home;

import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.fanzhou.util.StringUtils;

import java.util.List;

class FlowerLoadCallback implements FlowerManager.FlowerLoadListener {
    final UnitHomeFragment fragment;

    FlowerLoadCallback(UnitHomeFragment unitHomeFragment) {
        this.fragment = unitHomeFragment;
    }

    @Override
    public void onFlowersLoaded(List<UserFlower> flowers) {
        if (flowers != null && !flowers.isEmpty()) {
            // Only the first entry is used; any further flowers in the list are ignored.
            this.fragment.updateFlowerView(flowers.get(0).getCount());
        }
    }

    @Override
    public void onFlowerError(String message) {
        if (StringUtils.isEmpty(message)) {
        }
    }
}
