/*
 * Removes one selected image when its delete popup is clicked, then refreshes the grid, lowers the
 * shared image count and updates the send button.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;
import android.widget.PopupWindow;

class AttachmentRemoveListener implements View.OnClickListener {

    final CreateNoticeActivity activity;
    final PopupWindow popup;
    final int position;

    AttachmentRemoveListener(CreateNoticeActivity activity, PopupWindow popup, int position) {
        this.activity = activity;
        this.popup = popup;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // The int argument selects List.remove(int), so the image at the index captured when the
        // popup was built is the one removed.
        activity.selectedImages.remove(position);
        CreateNoticeActivity.imageCount--;
        activity.imageGrid.refresh();
        activity.updateSendButtonState();
    }

}
