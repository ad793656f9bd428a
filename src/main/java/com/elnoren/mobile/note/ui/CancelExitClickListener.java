/*
 * Dialog button handler that closes the owning NoteActivity. The result code is set before
 * finish() so that the caller receives it in onActivityResult.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Leaves with RESULT_CANCELED.
 */
class CancelExitClickListener implements android.content.DialogInterface.OnClickListener {
    final NoteActivity activity;

    CancelExitClickListener(NoteActivity noteactivity) {
        activity = noteactivity;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
