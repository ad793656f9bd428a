/*
 * Opens ShareNoteListActivity for the tapped notebook, passing the notebook's cid and name as
 * extras.
 */
package com.elnoren.mobile.note.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.ui.ShareNoteListActivity;

class NoteBookClickListener implements View.OnClickListener {
    final NoteBook noteBook;
    final NoteBookAttachmentView attachmentView;

    NoteBookClickListener(NoteBookAttachmentView attachmentView, NoteBook noteBook) {
        this.attachmentView = attachmentView;
        this.noteBook = noteBook;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.attachmentView.getContext(), ShareNoteListActivity.class);
        // These keys spell "noteBook" with a capital B, unlike the lowercase "notebook" keys in
        // NoteClickListener.
        intent.putExtra("noteBookCid", this.noteBook.getCid());
        intent.putExtra("noteBookName", this.noteBook.getName());
        this.attachmentView.getContext().startActivity(intent);
    }
}
