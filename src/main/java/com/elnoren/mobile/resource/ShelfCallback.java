/*
 * Opens the resource home screen as a new ResourceHomeFragment without reading the passed
 * resource. It then resets the opener's pending and current resource and opening flag so the next
 * open can proceed.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.resource.ui.ResourceHomeFragment;

class ShelfCallback implements ResourceOpener.ResourceCallback {
    final ResourceOpener owner;

    ShelfCallback(ResourceOpener owner) {

        this.owner = owner;
    }

    @Override
    public void onResult(Resource doc) {

        final ResourceHomeFragment shelf = ResourceHomeFragment.newInstance();
        owner.sharedCallback.openFragment(shelf);
        owner.pendingResource = null;
        owner.currentResource = null;
        owner.opening = false;
    }
}
