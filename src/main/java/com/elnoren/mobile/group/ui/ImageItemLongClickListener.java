/*
 * Forwards a long press on a chosen image to the activity's delete popup, anchored at the pressed
 * view, for the image at that position.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.widget.TopicGridView;

/** A long press on a chosen image offers to remove it. */
class ImageItemLongClickListener implements TopicGridView.OnGridItemLongClickListener {
    final CreateTopicActivity activity;

    ImageItemLongClickListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        activity.showDeletePopup(view, position);
        // Returning true reports the long press as handled.
        return true;
    }
}
