/*
 * The negative button of the clear-all dialog: it only dismisses the dialog it is called for and
 * leaves the records untouched.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

/**
 * Keeps the recently viewed records: only closes the dialog.
 */
class ClearAllCancelListener implements DialogInterface.OnClickListener {
    final FolderShelfFragment fragment;

    ClearAllCancelListener(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
