/*
 * Dialog button listener that first dismisses the dialog, then asks the fragment held by its
 * MineAdapterCallbacks owner to delete the stored log entry.
 */
package com.elnoren.mobile.resource;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.ui.ResourceLog;

class ShowLogClickListener implements DialogInterface.OnClickListener {
    final MineAdapterCallbacks owner;
    final ResourceLog log;

    ShowLogClickListener(MineAdapterCallbacks owner, ResourceLog log) {

        this.owner = owner;
        this.log = log;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
        owner.fragment.deleteLog(log);
    }
}
