/*
 * Dialog button handler that closes the ConfirmDialog it was given.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final TopicReplyAdapter adapter;
    final ConfirmDialog dialog;

    DialogDismissListener(TopicReplyAdapter adapter, ConfirmDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // It dismisses the stored ConfirmDialog, which this.dialog selects over the
        // DialogInterface parameter of the same name.
        this.dialog.dismiss();
    }
}
