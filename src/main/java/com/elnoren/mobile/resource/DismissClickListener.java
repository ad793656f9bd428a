/*
 * Dialog button listener whose click only dismisses the dialog it came from; it keeps the
 * MineAdapterCallbacks passed at construction.
 */
package com.elnoren.mobile.resource;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final MineAdapterCallbacks owner;

    DismissClickListener(MineAdapterCallbacks owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
