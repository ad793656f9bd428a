/*
 * Pull-to-refresh listener that gives the fragment empty lists, so loadNotes computes page 1, and
 * then reloads.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.note.NoteInfo;
import com.fanzhou.widget.PullToRefreshListView;

import java.util.ArrayList;

class ShareNoteRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final ShareNoteListFragment owner;

    ShareNoteRefreshListener(ShareNoteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        // New list instances are assigned rather than the old ones cleared; the adapter is pointed
        // at the new displayList once the load finishes.
        owner.noteList = new ArrayList<NoteInfo>();
        owner.displayList = new ArrayList<>();
        owner.loadNotes();
    }
}
