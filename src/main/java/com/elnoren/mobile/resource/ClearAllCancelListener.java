/*
 * Cancel-button handler for the dialog built by showClearAllDialog: it closes any swiped-open list
 * rows on the owner's fragment and dismisses the dialog, deleting nothing.
 */
package com.elnoren.mobile.resource;

import android.content.DialogInterface;

class ClearAllCancelListener implements DialogInterface.OnClickListener {
    final MineAdapterCallbacks owner;

    ClearAllCancelListener(MineAdapterCallbacks mineAdapterCallbacks) {
        this.owner = mineAdapterCallbacks;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int whichButton) {
        this.owner.fragment.listView.closeOpenedItems();
        dialogInterface.dismiss();
    }
}
