package com.elnoren.mobile.resource.flower;

import java.util.List;

class SubFlowerLoadListener implements
        FlowerManager.PetalDataCallback {

    final SubFlowerPetalManager manager;
    final SubFlowerPetalManager.FlowerLoadCallback callback;

    SubFlowerLoadListener(SubFlowerPetalManager manager,
                                 SubFlowerPetalManager.FlowerLoadCallback callback) {
        this.manager =manager;
        this.callback =callback;
    }

    @Override
    public void onSuccess(List<SubFlowerData> subFlowerData) {
        // An empty or null result calls neither callback.
        if (subFlowerData != null && !subFlowerData.isEmpty()) {
            // Results go in front, so after a repeated fetch the lookup, which returns the first
            // match, finds the newest data for a key.
            manager.subFlowers.addAll(0, subFlowerData);

            if (callback != null) {
                callback.onLoadSucceeded(subFlowerData);
            }
        }
    }

    @Override
    public void onFailure(String message) {
        if (callback != null) {
            callback.onLoadFailed(message);
        }
    }
}
