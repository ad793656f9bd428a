/*
 * Handles long presses on the image grid: a long press on an image opens its delete menu and
 * consumes the event.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.mobile.group.widget.TopicGridView;

class AttachmentGridLongClickListener implements TopicGridView.OnGridItemLongClickListener {

    final CreateNoticeActivity activity;

    AttachmentGridLongClickListener(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        if (position == activity.selectedImages.size()) {
            // The cell past the last image is left unconsumed.
            return false;
        }
        activity.showDeleteMenu(view, position);
        return true;
    }

}
