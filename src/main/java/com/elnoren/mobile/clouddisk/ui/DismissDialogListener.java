/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final CloudFileDetailActivity activity;

    DismissDialogListener(CloudFileDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
