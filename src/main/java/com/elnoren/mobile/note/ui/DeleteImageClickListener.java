/*
 * Confirms an image deletion: it keeps the item position fixed when the dialog was built and, on
 * click, removes that item from the owning fragment's content view through NoteEditListener's
 * owner.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

class DeleteImageClickListener implements DialogInterface.OnClickListener {

    DeleteImageClickListener(NoteEditListener parent, int position) {
        this.position = position;
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.owner.contentView.removeItem(position);
    }

    final NoteEditListener parent;
    final int position;
}
