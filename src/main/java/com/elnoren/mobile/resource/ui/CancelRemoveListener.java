/*
 * The negative button of the folder-delete dialog: it closes any rows slid open in the fragment's
 * list, then dismisses the ConfirmDialog it was given. It does not use the DialogInterface passed
 * in, and nothing is deleted.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * Keeps the folder: closes the delete dialog and the row slid open for it.
 */
class CancelRemoveListener implements DialogInterface.OnClickListener {
    final FolderShelfFragment fragment;
    final ConfirmDialog confirmDialog;

    CancelRemoveListener(FolderShelfFragment fragment, ConfirmDialog confirmDialog) {
        this.fragment = fragment;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.listView.closeOpenedItems();
        confirmDialog.dismiss();
    }
}
