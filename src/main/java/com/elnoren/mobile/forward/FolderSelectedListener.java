/*
 * Folder picker listener that hands two resources to the activity's collect step: the one held by
 * the owning FolderCheckCallback and the picked one. folderId is not passed on.
 */
package com.elnoren.mobile.forward;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.FolderMoveDialog;

class FolderSelectedListener
        implements FolderMoveDialog.FolderSelectedListener {
    final FolderCheckCallback owner;

    FolderSelectedListener(FolderCheckCallback foldercheckcallback) {
        owner = foldercheckcallback;
    }

    public void onSelectedFolderId(long folderId, Resource resource) {
        owner.activity.collectResourceToFolder(owner.resource, resource);
    }
}
