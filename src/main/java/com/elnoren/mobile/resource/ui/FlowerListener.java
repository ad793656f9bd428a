/*
 * Callback for sub-flower loads that redraws the fragment's resource list on success and does
 * nothing on failure.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.flower.SubFlowerData;
import com.elnoren.mobile.resource.flower.SubFlowerPetalManager;

import java.util.List;

class FlowerListener implements SubFlowerPetalManager.FlowerLoadCallback {
    final ResourceHomeFragment fragment;

    FlowerListener(ResourceHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSucceeded(List<SubFlowerData> object) {
        // The fragment may have been detached while loading, so the adapter is notified only while
        // it is still added.
        if (fragment.isAdded()) {
            fragment.resourceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFailed(String error) {
    }
}
