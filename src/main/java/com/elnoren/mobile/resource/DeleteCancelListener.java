/*
 * Cancel-button handler for the single-record dialog built by showDeleteDialog: it closes
 * swiped-open list rows on the owner's fragment and dismisses the dialog without deleting.
 */
package com.elnoren.mobile.resource;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final MineAdapterCallbacks owner;

    DeleteCancelListener(MineAdapterCallbacks mineAdapterCallbacks) {
        this.owner = mineAdapterCallbacks;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int whichButton) {
        this.owner.fragment.listView.closeOpenedItems();
        dialogInterface.dismiss();
    }
}
