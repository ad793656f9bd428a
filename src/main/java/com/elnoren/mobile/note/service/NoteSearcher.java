/*
 * Filters notebooks and notes by a substring key, using NoteBookDao and NoteDao instances fetched
 * from the context at construction. Each search loads a full list from its DAO, removes
 * non-matching entries from that same list in place, and returns it, or returns null when the DAO
 * returns null.
 */
package com.elnoren.mobile.note.service;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.mobile.common.ContextHolder;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.data.NoteBookDao;
import com.elnoren.mobile.note.data.NoteDao;

import java.util.List;

public class NoteSearcher extends ContextHolder {
    private NoteBookDao bookDao;
    private NoteDao noteDao;

    public NoteSearcher(Context context) {
        super(context);
        bookDao = NoteBookDao.getInstance(context);
        noteDao = NoteDao.getInstance(context);
    }

    public List<NoteBook> searchNoteBooks(String key) {
        List<NoteBook> frs = bookDao.listChildNoteBooksWithCounts(null);
        if (frs == null) return null;

        // Walks from the end so remove(i) never shifts entries still to be checked; removing index
        // 3 of 5 leaves indices 0 to 2 in place.
        for (int i = frs.size() - 1; i >= 0; i--) {
            NoteBook item = frs.get(i);
            // Matching is a case-sensitive String.contains; an empty or null name is always
            // dropped, and key must not be null.
            if ((TextUtils.isEmpty(item.getName()) || !item.getName().contains(key))) {
                frs.remove(i);
            }
        }
        return frs;
    }

    public List<Note> searchNotes(String key) {
        List<Note> notes = noteDao.getSyncableNotes();
        if (notes == null) return null;

        for (int i = notes.size() - 1; i >= 0; i--) {
            Note item = notes.get(i);
            // A note stays if its title contains key; only otherwise is its content parsed by a
            // new ContentItems into plain text and checked, so the parse runs just for titles that
            // miss.
            if ((TextUtils.isEmpty(item.getTitle()) || !item.getTitle().contains(key))) {
                ContentItems contentItems = new ContentItems(context);
                contentItems.setContentText(item.getContent());
                String content = contentItems.getTxtContentText();
                if (TextUtils.isEmpty(content) || !content.contains(key)) {
                    notes.remove(i);
                }
            }
        }
        return notes;
    }
}
