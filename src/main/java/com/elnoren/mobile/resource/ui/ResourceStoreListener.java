/*
 * Serves as the ResourceStore listener and, once the fragment has an adapter, calls
 * notifyDataSetChanged so visible rows are redrawn with current data.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.ResourceStore;

/**
 * Redraws the folder's rows (their item counts) when the shelf data changes.
 */
class ResourceStoreListener implements ResourceStore.Listener {
    final FolderShelfFragment fragment;

    ResourceStoreListener(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataChanged() {
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
