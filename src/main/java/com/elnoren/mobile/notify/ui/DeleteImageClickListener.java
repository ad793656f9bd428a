/*
 * Removes the image at the position captured when the delete popup opened, then closes the popup,
 * redraws the grid and updates the send button.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * "删除" over a picked image: drops it from the homework, keeping imageCount equal to the list.
 */
class DeleteImageClickListener implements View.OnClickListener {

    final CreateHomeWorkActivity activity;
    final PopupWindow popup;
    final int position;

    DeleteImageClickListener(CreateHomeWorkActivity activity, PopupWindow popup, int position) {
        this.activity = activity;
        this.popup = popup;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // The captured index must still exist in images. remove(int) shifts every later image down
        // by one.
        activity.images.remove(position);
        CreateHomeWorkActivity.imageCount = activity.images.size();
        // Redrawn after the count is synced, so the grid and imageCount agree.
        activity.imageGridView.refresh();
        activity.updateSendButton();
    }
}
