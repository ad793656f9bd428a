/*
 * Runs a background lookup for NoteEditFragment: it lists the user's notebooks and resolves a
 * notebook cid to a NoteBook. Then, on the main thread, it hands the list to the fragment, sets
 * the fragment's notebook when one was found, and refreshes the notebook label if the fragment is
 * still attached.
 */
package com.elnoren.mobile.note.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.note.NoteBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's notebooks for the editor, and the note's notebook when none is chosen yet: the
 * note's own, else for a new note from the notes screen the one the last new note went into.
 */
class LoadNoteBookInfoTask extends AsyncTask<Void, Void, NoteBook> {
    final NoteEditFragment owner;
    /**
     * Filled in doInBackground and read in onPostExecute, which AsyncTask runs after it on the
     * main thread.
     */
    private List<NoteBook> books;

    LoadNoteBookInfoTask(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    protected NoteBook doInBackground(Void... params) {
        books = owner.noteBookManager.listUserNoteBooks();
        String cid = null;
        if (owner.noteBook != null) {
            cid = owner.noteBook.getCid();
        } else if (owner.note != null && !TextUtils.isEmpty(owner.note.getNotebookCid())) {
            cid = owner.note.getNotebookCid();
        } else if (!owner.isExistingNote && owner.fromType == CommonConstants.FROM_NOTE) {
            cid = NoteBookPrefs.getNoteBookCid(owner.activity);
        }
        // An empty cid or "-1" means the root folder, so no notebook is looked up and the fragment
        // keeps its current one.
        if (TextUtils.isEmpty(cid) || "-1".equals(cid)) {
            return null;
        }
        return owner.noteBookManager.findByLocalId(cid);
    }

    @Override
    protected void onPostExecute(NoteBook noteBook) {
        // A null list becomes an empty one, so the fragment's list is never null after this.
        owner.noteBookList = books == null ? new ArrayList<NoteBook>() : new ArrayList<NoteBook>(books);
        if (noteBook != null) {
            owner.noteBook = noteBook;
        }
        if (owner.isAdded()) {
            owner.updateNotebookLabel();
        }
    }
}
