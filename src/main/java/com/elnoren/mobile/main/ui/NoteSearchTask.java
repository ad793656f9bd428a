/*
 * Queries the fragment's note DAO for notebooks, then notes, matching the keyword. It posts both
 * lists to the fragment's handler in a NoteSearchResultUpdater, so the shown lists change through
 * that handler rather than on the thread running this task.
 */
package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;

import java.util.List;

class NoteSearchTask implements Runnable {
    final MineSearchFragment fragment;
    final String keyword;

    NoteSearchTask(MineSearchFragment fragment, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    @Override public void run() {
        List<NoteBook> books = fragment.noteDao.searchNoteBooks(keyword);
        List<Note> matchNotes = fragment.noteDao.searchNotes(keyword);
        fragment.handler.post(new NoteSearchResultUpdater(this, books, matchNotes));
    }
}
