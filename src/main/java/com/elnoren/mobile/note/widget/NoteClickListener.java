/*
 * Opens ShowNoteActivity for the tapped note, which is identified by its notebook cid and name and
 * by its own cid.
 */
package com.elnoren.mobile.note.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.note.ui.ShowNoteActivity;

class NoteClickListener implements View.OnClickListener {
    final NoteAttachmentView attachmentView;
    final AttNote note;

    NoteClickListener(NoteAttachmentView attachmentView, AttNote note) {
        this.attachmentView = attachmentView;
        this.note = note;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.attachmentView.getContext(), ShowNoteActivity.class);
        // The CommonConstants EXTRA_KEY/EXTRA_VALUE pair goes along with the note identifiers.
        intent.putExtra(CommonConstants.EXTRA_KEY, CommonConstants.EXTRA_VALUE);
        // These keys use lowercase "notebook", unlike NoteBookClickListener's "noteBookCid";
        // change them only together with the side that reads them.
        intent.putExtra("notebookCid", this.note.getNoteBookCid());
        intent.putExtra("notebookName", this.note.getNoteBookName());
        intent.putExtra("noteId", this.note.getCid());
        this.attachmentView.getContext().startActivity(intent);
    }
}
