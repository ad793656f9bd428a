/*
 * Dialog button handler that only dismisses the dialog it is attached to. The stored activity is
 * never used by the click.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final NoteActivity activity;

    DismissClickListener(NoteActivity noteactivity) {
        activity = noteactivity;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
        dialoginterface.dismiss();
    }
}
