/*
 * Serves as ResourceOpener's done listener and, once the fragment has an adapter, calls
 * notifyDataSetChanged so the rows are redrawn from current data.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.ResourceOpener;

/**
 * Redraws the folder's rows once a resource opened from it is done.
 */
class ResourceOpenListener implements ResourceOpener.OnDoneListener {
    final FolderShelfFragment fragment;

    ResourceOpenListener(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDone() {
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
