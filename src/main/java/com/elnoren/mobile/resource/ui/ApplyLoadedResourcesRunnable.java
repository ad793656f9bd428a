/*
 * Main-thread step that LoadResourceLogsRunnable posts through the fragment's handler with the
 * resources it parsed. It swaps them into the fragment's list only while the fragment is still
 * added.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import java.util.List;

class ApplyLoadedResourcesRunnable implements Runnable {
    final LoadResourceLogsRunnable loader;

    final List resources;

    ApplyLoadedResourcesRunnable(LoadResourceLogsRunnable loader, List list) {
        this.loader = loader;
        this.resources = list;
    }

    @Override
    public void run() {
        if (this.loader.fragment.isAdded()) {
            this.loader.fragment.resources.clear();
            this.loader.fragment.resources.addAll(this.resources);
            this.loader.fragment.adapter.notifyDataSetChanged();
            this.loader.fragment.progressView.setVisibility(View.GONE);
            this.loader.fragment.updateActionButtons();
            this.loader.fragment.isLoading = false;
        } else {
            // isLoading is cleared on both branches, so a detached fragment does not stay in the
            // loading state.
            this.loader.fragment.isLoading = false;
        }
    }
}
