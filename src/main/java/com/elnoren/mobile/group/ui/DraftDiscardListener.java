/*
 * Handles the confirm button of the draft dialog: it closes the dialog, clears the activity's
 * topic draft, and only then opens the note editor for the chosen notebook. Because of this order,
 * the draft is already gone when the editor starts.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.note.NoteBook;

/** "Don't keep the draft": the topic's draft goes, and the note editor opens. */
class DraftDiscardListener implements DialogInterface.OnClickListener {
    final CreateTopicActivity activity;
    final NoteBook target;
    final ConfirmDialog dialog;

    DraftDiscardListener(CreateTopicActivity activity, NoteBook target, ConfirmDialog dialog) {
        this.activity = activity;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        activity.clearDraft();
        activity.openCreateNoteActivity(target);
    }
}
