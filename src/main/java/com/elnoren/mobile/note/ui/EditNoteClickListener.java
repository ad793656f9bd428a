package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.note.Note;

/**
 * When a note could not be loaded from the server, its local copy opens in the editor.
 */
class EditNoteClickListener implements View.OnClickListener {
    final Object parent;
    final Note note;

    EditNoteClickListener(Object parent, Note note) {
        this.parent = parent;
        this.note = note;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), CreateNoteActivity.class);
        intent.putExtra("editMode", true);
        intent.putExtra("editPos", -1);
        intent.putExtra("note", note);
        v.getContext().startActivity(intent);
    }
}
