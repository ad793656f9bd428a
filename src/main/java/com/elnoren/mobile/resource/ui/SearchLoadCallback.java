/*
 * Rights-check callback for a tapped search result. It shows the progress bar while the check
 * runs, then hides it and opens the resource with the default opener only if access was granted.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

class SearchLoadCallback implements RightsCheckTask.RightsCallback {
    final ResourceSearchFragment fragment;
    final Resource resource;

    SearchLoadCallback(ResourceSearchFragment fragment, Resource resource) {
        this.fragment = fragment;
        this.resource = resource;
    }

    @Override
    public void onStart() {
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish(boolean allowed) {
        fragment.progressBar.setVisibility(View.GONE);
        // A denied check just hides the progress bar, with no message.
        if (allowed) {
            fragment.resourceStore.openResourceDefault(resource);
        }
    }
}
