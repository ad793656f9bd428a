/*
 * The positive button of the clear-all dialog: it passes the "all" marker, with no key or
 * resource, to the fragment's remote removal. The dialog is not dismissed here.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

/**
 * Confirms clearing the recently viewed records: all of them are removed.
 */
class ClearAllConfirmListener implements DialogInterface.OnClickListener {
    final FolderShelfFragment fragment;

    ClearAllConfirmListener(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.removeResourceRemote("all", null, null);
    }
}
