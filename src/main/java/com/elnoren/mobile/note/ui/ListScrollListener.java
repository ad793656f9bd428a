/*
 * Reacts to the reply list coming to rest by updating two parts of the NoteBodyFragment it holds:
 * its to-top view and its reply footer's paging; onScroll stays empty, so nothing runs while the
 * list moves.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;
import android.widget.AbsListView;

/**
 * When the reply list stops: the to-top button shows once the list is scrolled far enough, and
 * the next page of replies is asked for at the end of the list.
 */
class ListScrollListener implements AbsListView.OnScrollListener {
    final NoteBodyFragment owner;

    ListScrollListener(NoteBodyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            return;
        }
        int position = view.getFirstVisiblePosition();
        // The view shows only when listTop is above -1, the first visible row is past 0 and at or
        // past listTop. For example, with listTop 5, row 7 shows it and row 3 hides it; with
        // listTop -1 it stays hidden.
        owner.toTopView.setVisibility(owner.listTop > -1 && position > 0 && position >= owner.listTop
                ? View.VISIBLE : View.GONE);
        // More is asked for only when the last row is on screen, the footer is in state 0 and it
        // can load more, so a stop during a running load asks for nothing.
        if (view.getLastVisiblePosition() == view.getCount() - 1 && owner.replyFooter.getState() == 0
                && owner.replyFooter.canLoadMore()) {
            owner.replyFooter.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
