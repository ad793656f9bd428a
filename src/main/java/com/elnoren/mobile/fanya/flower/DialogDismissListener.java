/*
 * Passes the dialog's dismissal on to its FlowerDialogListener only when the dialog's scoreChanged
 * flag is set, so closing without a score change notifies no one.
 */
package com.elnoren.mobile.fanya.flower;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final FlowerDialog dialog;

    DialogDismissListener(FlowerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.dialog.scoreChanged) {
            if (this.dialog.dismissListener != null) {
                this.dialog.dismissListener.onDismiss();
            }
        }
    }
}
