/*
 * Runs on the fragment's handler to publish note search results. It replaces the matched notebooks
 * and notes, adds the notes title when anything matched, and adds the "more" entry when more than
 * three matched in total. It fills at most three shown rows, notebooks first and notes after.
 * Finally it clears searchingNote and refreshes the adapter and the result view.
 */
package com.elnoren.mobile.main.ui;

import java.util.List;

class NoteSearchResultUpdater implements Runnable {
    final NoteSearchTask task;
    final List books;
    final List notes;

    NoteSearchResultUpdater(NoteSearchTask task, List books, List matchedNotes) {
        this.task = task;
        this.books = books;
        notes = matchedNotes;
    }

    @Override public void run() {
        task.fragment.shownNoteBooks.clear();
        task.fragment.shownNotes.clear();
        task.fragment.noteTitleList.clear();
        task.fragment.noteMoreList.clear();
        task.fragment.matchedNoteBooks.clear();
        task.fragment.matchedNotes.clear();
        task.fragment.matchedNoteBooks.addAll(books);
        task.fragment.matchedNotes.addAll(notes);

        if (task.fragment.matchedNotes.size() + task.fragment.matchedNoteBooks.size() > 0) {
            task.fragment.noteTitleList.add(task.fragment.noteTitle);
        }
        if (task.fragment.matchedNotes.size() + task.fragment.matchedNoteBooks.size() > 3) {
            task.fragment.noteMoreList.add(task.fragment.noteMore);
        }
        // Worked cases: 4 notebooks shows three notebooks and no notes. 1 notebook and 5 notes
        // shows the notebook plus 3-1=2 notes, and the total of 6 adds "more". 2 notebooks and 1
        // note shows all three, since 1 <= 3-2.
        if (task.fragment.matchedNoteBooks.size() > 3) {
            task.fragment.shownNoteBooks.addAll(task.fragment.matchedNoteBooks.subList(0, 3));
        } else {
            task.fragment.shownNoteBooks.addAll(task.fragment.matchedNoteBooks);
            if (task.fragment.matchedNotes.isEmpty() || task.fragment.matchedNotes.size() <= 3 - task.fragment.matchedNoteBooks.size()) {
                task.fragment.shownNotes.addAll(task.fragment.matchedNotes);
            } else {
                task.fragment.shownNotes.addAll(task.fragment.matchedNotes.subList(0, 3 - task.fragment.matchedNoteBooks.size()));
            }
        }

        task.fragment.searchingNote = false;
        task.fragment.adapter.notifyDataSetChanged();
        task.fragment.updateResultView();
    }
}
