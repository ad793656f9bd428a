/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final CloudFileDetailActivity activity;

    CancelDialogListener(CloudFileDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
