/*
 * On each onStart, reloads flower settings through the fragment while it is attached and
 * retryCount is below 2, then counts that attempt.
 */
package com.elnoren.mobile.resource.home;

import com.elnoren.mobile.fanya.flower.FlowerManager;

class FlowerRetryCallback implements FlowerManager.FlowerInfoCallback {
    final UnitHomeFragment fragment;

    FlowerRetryCallback(UnitHomeFragment unitHomeFragment) {
        this.fragment = unitHomeFragment;
    }

    @Override
    public void onResult(int result) {
    }

    @Override
    public void onStart() {
        // isAdded stops further calls once the fragment is no longer added to its activity.
        if (this.fragment.isAdded() && fragment.retryCount < 2) {
            fragment.loadFlowerSettings();
            UnitHomeFragment unitHomeFragment = this.fragment;
            unitHomeFragment.retryCount++;
        }
    }
}
