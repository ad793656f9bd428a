/*
 * Dialog button handler that closes the confirm dialog it was built with and does nothing else,
 * whatever button index arrives.
 */
package com.elnoren.mobile.forward;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DialogCancelListener implements android.content.DialogInterface.OnClickListener {

    final ForwardActivity activity;
    final ConfirmDialog dialog;

    DialogCancelListener(ForwardActivity forwardactivity, ConfirmDialog confirmdialog) {
        activity = forwardactivity;
        dialog = confirmdialog;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
        dialog.dismiss();
    }
}
