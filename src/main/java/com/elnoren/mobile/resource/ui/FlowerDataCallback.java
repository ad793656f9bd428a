/*
 * Receives the flower data that SubFlowerPetalManager fetches for
 * HisSubscripeFragment.loadFlowers, appends it to the fragment's flowerData list and redraws the
 * list.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.flower.SubFlowerData;
import com.elnoren.mobile.resource.flower.SubFlowerPetalManager;

import java.util.List;

class FlowerDataCallback implements SubFlowerPetalManager.FlowerLoadCallback {
    final HisSubscripeFragment owner;

    FlowerDataCallback(HisSubscripeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadSucceeded(List<SubFlowerData> datas) {
        // Skips the update when the fragment is no longer attached, since its list and adapter may
        // be gone by the time the load finishes.
        if (owner.isAdded()) {
            owner.flowerData.addAll(datas);
            owner.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFailed(String error) {

    }
}
