/*
 * Confirm-button handler for showDeleteDialog, holding the record that the dialog was built for.
 */
package com.elnoren.mobile.resource;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.ui.ResourceLog;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ResourceLog log;
    final MineAdapterCallbacks owner;

    DeleteConfirmListener(MineAdapterCallbacks mineAdapterCallbacks, ResourceLog resourceLog) {
        this.owner = mineAdapterCallbacks;
        this.log = resourceLog;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int whichButton) {
        // Unlike the cancel path, swiped-open rows are not closed here; the dialog is dismissed
        // and the captured record is passed to deleteLog.
        dialogInterface.dismiss();
        this.owner.fragment.deleteLog(this.log);
    }
}
