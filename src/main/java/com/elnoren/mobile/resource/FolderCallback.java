/*
 * Opens a folder resource as a SubscriptionFolderFragment built from the folder name and pid that
 * ResourceUtils extracts. It then clears the opener's pending and current resource and its opening
 * flag so another open can start.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.resource.ui.SubscriptionFolderFragment;

class FolderCallback implements ResourceOpener.ResourceCallback {
    final ResourceOpener owner;

    FolderCallback(ResourceOpener owner) {

        this.owner = owner;
    }

    @Override
    public void onResult(Resource doc) {

        final FolderInfo folder = ResourceUtils.getFolderInfo(doc);
        final SubscriptionFolderFragment sub = SubscriptionFolderFragment.newInstance(
                folder.getFolderName(), folder.getPid());
        owner.sharedCallback.openFragment(sub);
        owner.pendingResource = null;
        owner.currentResource = null;
        owner.opening = false;
    }
}
