/*
 * Dialog button handler that closes the dialog it belongs to and does nothing else, whichever
 * button was pressed.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final MissonGroupActivity activity;

    CancelClickListener(MissonGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
