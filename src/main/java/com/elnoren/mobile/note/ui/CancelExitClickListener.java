package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

/**
 * Leaves with result code 0, which is RESULT_CANCELED.
 */
class CancelExitClickListener implements android.content.DialogInterface.OnClickListener {
    final NoteActivity activity;

    CancelExitClickListener(NoteActivity noteactivity) {
        activity = noteactivity;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
        activity.setResult(0);
        activity.finish();
    }
}
