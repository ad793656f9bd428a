/*
 * Shows the progress bar while a RightsCheckTask from HisSubscripeFragment.onItemClick runs, and
 * opens the clicked resource through the fragment's ResourceOpener only when the check reports
 * true.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

class SubscripeDialogCallback implements RightsCheckTask.RightsCallback {
    final HisSubscripeFragment owner;
    final Resource resource;

    SubscripeDialogCallback(HisSubscripeFragment owner, Resource resource) {
        this.owner = owner;
        this.resource = resource;
    }

    @Override
    public void onStart() {
        owner.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish(boolean statue) {
        // The bar is hidden before the result is checked, so it also clears when the check fails.
        owner.progressBar.setVisibility(View.GONE);
        if (statue) {
            owner.resourceStore.open(resource);
        }
    }
}
