/*
 * Dialog button callback that hands every click, whichever button was pressed, to the reply
 * editor's onEditorClick handler.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final ReplyEditorFragment editor;

    DialogConfirmListener(ReplyEditorFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.editor.onEditorClick();
    }
}
