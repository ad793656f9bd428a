/*
 * Load-more listener that calls loadNotes; because noteList is kept, the page number moves past
 * the notes already held.
 */
package com.elnoren.mobile.note.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class ShareNoteLoadMoreListener implements PullToRefreshAndLoadListView.OnLoadNextPageListener {
    final ShareNoteListFragment owner;

    ShareNoteLoadMoreListener(ShareNoteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadNextPage() {
        owner.loadNotes();
    }
}
