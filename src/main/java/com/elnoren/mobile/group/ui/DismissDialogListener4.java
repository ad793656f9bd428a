/*
 * Dialog click handler that only closes the ConfirmDialog captured at construction; it holds the
 * action listener reference but does not use it here.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogListener4 implements DialogInterface.OnClickListener {

    final TopicBodyFragment.TopicBodyActionListener outer;
    final ConfirmDialog dialog;

    DismissDialogListener4(TopicBodyFragment.TopicBodyActionListener outer, ConfirmDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the captured field, not the callback's dialog parameter, which has the same
        // name.
        this.dialog.dismiss();
    }
}
