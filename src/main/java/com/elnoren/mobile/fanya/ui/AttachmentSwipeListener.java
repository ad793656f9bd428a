/*
 * Tracks the last opened swipe-to-delete row in the owner adapter's swipeItem field. When a
 * different row reports it is closing, the remembered row is closed with close(true). Cancel and
 * release events are ignored.
 */
package com.elnoren.mobile.fanya.ui;

import com.elnoren.mobile.downloadcenter.ui.SwipeLeftDeleteItem;

final class AttachmentSwipeListener implements SwipeLeftDeleteItem.OnSwipeListener {
    private final MissionExpandableAdapter owner;

    AttachmentSwipeListener(MissionExpandableAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onSwipeCancelled(SwipeLeftDeleteItem swipeLayout) {

    }

    @Override
    public void onSwipeOpened(SwipeLeftDeleteItem swipeLayout) {
        owner.swipeItem = swipeLayout;
    }

    @Override
    public void onSwipeClosing(SwipeLeftDeleteItem swipeLayout) {
        // The reference check skips the row that is itself closing.
        if (owner.swipeItem != null && owner.swipeItem != swipeLayout) {
            owner.swipeItem.close(true);
        }
    }

    @Override
    public void onSwipeReleased(SwipeLeftDeleteItem swipeLayout) {

    }
}
