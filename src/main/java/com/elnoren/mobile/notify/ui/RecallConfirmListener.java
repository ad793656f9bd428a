/*
 * Positive-button handler of the confirmation dialog shown by NoticeActionsListener; confirming
 * calls the fragment's acceptNotice through the parent listener's host.
 */
package com.elnoren.mobile.notify.ui;

import android.content.DialogInterface;

class RecallConfirmListener implements DialogInterface.OnClickListener {
    final NoticeActionsListener parent;

    RecallConfirmListener(NoticeActionsListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.host.acceptNotice();
    }
}
