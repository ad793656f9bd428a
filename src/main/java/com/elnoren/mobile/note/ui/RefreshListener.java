/*
 * Pulling down the note page reloads the note and restarts its replies from the first page.
 */
package com.elnoren.mobile.note.ui;

import com.fanzhou.widget.PullToRefreshListView;

/**
 * Pulling the note page down loads the note and the first page of its replies again; the replies
 * shown stay until the new ones arrive.
 */
class RefreshListener implements PullToRefreshListView.OnRefreshListener {
    final NoteBodyFragment owner;

    RefreshListener(NoteBodyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        // Both flags are set before the loads begin, so the code that handles the results sees
        // them.
        owner.refreshing = true;
        owner.replaceReplies = true;
        owner.loadNote();
        owner.loadReplies();
    }
}
