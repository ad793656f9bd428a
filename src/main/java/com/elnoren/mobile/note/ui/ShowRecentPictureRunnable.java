/*
 * Shows the editor's recent-picture popup at the bottom right of the fragment's view.
 */
package com.elnoren.mobile.note.ui;

import android.view.Gravity;

import com.fanzhou.util.DensityUtils;

/**
 * Shows the newest gallery photo above the editor's bottom bar, for a tap to insert it.
 */
class ShowRecentPictureRunnable implements Runnable {
    final NoteEditFragment owner;

    ShowRecentPictureRunnable(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Needs a fragment still added and a view to anchor the popup; an already showing popup is
        // left as it is.
        if (owner.isAdded() && owner.getView() != null && !owner.inputPopup.isShowing()) {
            // Offsets are 8 dp from the right edge and 52 dp from the bottom, converted to pixels
            // for the screen.
            owner.inputPopup.showAtLocation(owner.getView(), Gravity.BOTTOM | Gravity.RIGHT,
                    DensityUtils.dp2px(owner.activity, 8.0F), DensityUtils.dp2px(owner.activity, 52.0F));
        }
    }
}
