/*
 * Dialog button handler for the reply editor that only dismisses its own dialog and leaves the
 * editor open.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

class EditorDialogDismissListener implements DialogInterface.OnClickListener {
    final TopicReplyEditorActivity activity;

    EditorDialogDismissListener(TopicReplyEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
