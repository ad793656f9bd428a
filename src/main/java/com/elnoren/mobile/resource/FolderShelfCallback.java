/*
 * Opens a folder-shelf resource. It builds a FolderShelfFragment from the resource's shelf info
 * and the opener's groups, stores it on the opener and makes the opener its item-menu handler. It
 * then shows the fragment and resets the opener's pending and current resource and opening flag.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.resource.ui.FolderShelfFragment;

class FolderShelfCallback implements ResourceOpener.ResourceCallback {
    final ResourceOpener owner;

    FolderShelfCallback(ResourceOpener owner) {

        this.owner = owner;
    }

    @Override
    public void onResult(Resource doc) {

        final FolderInfo folder = ResourceUtils.getFolderShelfInfo(doc);
        owner.folderShelf = FolderShelfFragment.newInstance(folder, null, owner.groups);
        owner.folderShelf.setItemMenuDialog(owner);
        owner.sharedCallback.openFragment(owner.folderShelf);
        owner.pendingResource = null;
        owner.currentResource = null;
        owner.opening = false;
    }
}
