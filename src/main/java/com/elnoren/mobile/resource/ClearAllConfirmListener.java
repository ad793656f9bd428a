/*
 * Confirm-button handler for the dialog built by showClearAllDialog: it closes swiped-open rows,
 * dismisses the dialog, then calls deleteLog with null instead of a single record.
 */
package com.elnoren.mobile.resource;

import android.content.DialogInterface;

class ClearAllConfirmListener implements DialogInterface.OnClickListener {
    final MineAdapterCallbacks owner;

    ClearAllConfirmListener(MineAdapterCallbacks mineAdapterCallbacks) {
        this.owner = mineAdapterCallbacks;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int whichButton) {
        this.owner.fragment.listView.closeOpenedItems();
        dialogInterface.dismiss();
        this.owner.fragment.deleteLog(null);
    }
}
