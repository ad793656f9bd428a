/*
 * Offers deletion only for positions that hold a picked image, and hands the view and position to
 * the activity's delete popup.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.mobile.group.widget.TopicGridView;

/**
 * A long press on a picked image offers to delete it; the trailing add cell is left alone.
 */
class ImageLongClickListener implements TopicGridView.OnGridItemLongClickListener {

    final CreateHomeWorkActivity activity;

    ImageLongClickListener(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Positions from images.size() onward are past the images; for example, with 3 images,
        // positions 0 to 2 offer deletion and position 3 does not. Returning false leaves that
        // press unhandled.
        if (position >= activity.images.size()) {
            return false;
        }
        activity.showDeletePopup(view, position);
        return true;
    }
}
