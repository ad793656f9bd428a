/*
 * Handles a tap on a note list row and ignores header rows. A notebook row toggles its selection
 * when its check box is checked, and otherwise opens the notebook. A note row toggles its
 * selection in choice mode. Otherwise it queues a commit sync for a note with pending edits and
 * opens ShowNoteActivity with the note's cid.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.widget.NoteBookItem;

import java.util.UUID;

class NoteListItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final NoteListFragment owner;

    NoteListItemClickListener(NoteListFragment notelistfragment) {
        owner = notelistfragment;
    }

    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        // Positions below the header count belong to header views and fall through with no action.
        if (position >= owner.listView.getHeaderViewsCount()) {
            Object obj = adapterview.getItemAtPosition(position);
            if (obj instanceof NoteBook) {
                NoteBook notebook = (NoteBook) obj;
                // The choice comes from the row's check box state, not the choiceMode flag. The
                // view is cast to NoteBookItem, which the adapter uses for every notebook row.
                if (((NoteBookItem) view).checkBox.isChecked()) {
                    owner.toggleNoteBookSelection(notebook);
                    return;
                } else {
                    owner.onNoteBookSelected(notebook);
                    return;
                }
            }
            if (obj instanceof Note) {
                Note note = (Note) obj;
                if (owner.choiceMode) {
                    owner.toggleNoteSelection(note);
                    return;
                } else {
                    // Any non-zero edit status queues a sync under a fresh random id. The viewer
                    // opens right after, without waiting for the sync.
                    if (note.getEditStatus() != 0) {
                        String syncId = UUID.randomUUID().toString();
                        NoteSyncManager.getInstance(owner.activity).queueSync(syncId, "type_commit_note", note.getCid());
                    }
                    Intent intent = new Intent(owner.activity, com.elnoren.mobile.note.ui.ShowNoteActivity.class);
                    intent.putExtra("noteId", note.getCid());
                    owner.startActivity(intent);
                    return;
                }
            }
        }
    }
}
