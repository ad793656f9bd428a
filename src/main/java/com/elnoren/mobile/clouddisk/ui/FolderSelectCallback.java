/*
 * When a folder is picked in the move dialog, builds the detail activity's resource for that
 * folder and uploads it there.
 */
package com.elnoren.mobile.clouddisk.ui;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.FolderMoveDialog;

class FolderSelectCallback implements FolderMoveDialog.FolderSelectedListener {
    final CloudFileDetailActivity activity;

    FolderSelectCallback(CloudFileDetailActivity activity) {
        this.activity = activity;
    }

    public void onSelectedFolderId(long folderId, Resource resourceName) {
        // The Resource argument from the dialog is not read; the activity builds its own.
        Resource resource = activity.buildResource(folderId);
        activity.uploadResource(resource, folderId);
    }
}
