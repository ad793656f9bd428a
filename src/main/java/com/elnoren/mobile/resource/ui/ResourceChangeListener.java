/*
 * Redraws the fragment's resource list when the resource opener reports it is done.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.ResourceOpener;

class ResourceChangeListener implements ResourceOpener.OnDoneListener {
    final ResourceHomeFragment fragment;

    ResourceChangeListener(ResourceHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDone() {
        fragment.resourceAdapter.notifyDataSetChanged();
    }
}
