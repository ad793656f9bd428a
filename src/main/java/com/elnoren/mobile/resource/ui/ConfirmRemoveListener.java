/*
 * The positive button of the folder-delete dialog: it closes any rows slid open in the list, then
 * has the fragment remove the resource and position captured when the dialog was built.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.Resource;

/**
 * Confirms deleting a folder with its contents.
 */
class ConfirmRemoveListener implements DialogInterface.OnClickListener {
    final FolderShelfFragment fragment;
    /**
     * Passed on unchanged, so it refers to the row as it was when the dialog opened.
     */
    final int position;
    final Resource resource;

    ConfirmRemoveListener(FolderShelfFragment fragment, int position, Resource resource) {
        this.fragment = fragment;
        this.position = position;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.listView.closeOpenedItems();
        fragment.confirmRemoveFromFolder(position, resource);
    }
}
