/*
 * Runs the confirm action when a dialog button is clicked. confirmByListener chooses between the
 * handler's confirmListener and handleConfirm with the pending data.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {

    final ConfirmActionHandler actionListener;

    DialogConfirmListener(ConfirmActionHandler actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // In listener mode, a null listener makes the click do nothing.
        if (actionListener.confirmByListener) {
            if (actionListener.confirmListener != null) {
                actionListener.confirmListener.onConfirm();
            }
        } else {
            actionListener.handleConfirm(actionListener.pendingData);
        }
    }
}
