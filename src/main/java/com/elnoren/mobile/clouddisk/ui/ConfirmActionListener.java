/*
 * Dialog confirm handler that starts a download of the stored URL through the activity and then
 * closes the dialog.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.content.DialogInterface;

class ConfirmActionListener implements DialogInterface.OnClickListener {
    final CloudFileDetailActivity activity;

    final String url;

    ConfirmActionListener(CloudFileDetailActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        activity.doDownload(url);
        dialogInterface.dismiss();
    }
}
