/*
 * Asks the note page for the next page of replies when the list footer wants more.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.ui.ReplyFooterView;

/**
 * The reply list's footer asks for the next page of replies.
 */
class ReplyFooterListener implements ReplyFooterView.TopicReplyListFooterListener {
    final NoteBodyFragment owner;

    ReplyFooterListener(NoteBodyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        owner.loadReplies();
    }
}
