/*
 * Reacts to flower actions for UnitHomeFragment. A sent flower refreshes the flower view and
 * reloads unit data, while a retry requests the flower list again, with scanState limiting how
 * many times.
 */
package com.elnoren.mobile.resource.home;

import com.elnoren.mobile.resource.flower.FlowerManager;

class FlowerActionCallback implements FlowerManager.FlowerCallback {
    final UnitHomeFragment fragment;

    FlowerActionCallback(UnitHomeFragment unitHomeFragment) {
        this.fragment = unitHomeFragment;
    }

    @Override
    public void onFlowerSent(int count) {
        if (this.fragment.isAdded()) {
            fragment.flowerView.refresh();
            this.fragment.loadUnitData(true);
        }
    }

    @Override
    public void onFlowerRetry() {
        // If scanState starts at 0, the first two calls request the list and raise it to 2, and
        // every later call does nothing.
        if (this.fragment.isAdded() && fragment.scanState < 2) {
            this.fragment.requestFlowerList();
            UnitHomeFragment unitHomeFragment = this.fragment;
            unitHomeFragment.scanState++;
        }
    }
}
