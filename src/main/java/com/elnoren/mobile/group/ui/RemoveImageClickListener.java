/*
 * Removes the image at a fixed index from the topic's selection. It closes the popup if it is
 * showing, drops the image, lowers the shared static image count, and refreshes the grid and the
 * send button.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

class RemoveImageClickListener implements View.OnClickListener {

    final CreateTopicActivity activity;
    final PopupWindow popup;
    final int index;
    
    RemoveImageClickListener(CreateTopicActivity activity, PopupWindow popup, int index) {
        this.activity = activity;
        this.popup = popup;
        this.index = index;
    }
    
    @Override
    public void onClick(View view) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }

        // The index is fixed at construction, so it must still match the image's position in the
        // list when the click arrives.
        activity.selectedImages.remove(index);
        CreateTopicActivity.imageCount--;
        activity.imageGridView.notifyDataSetChanged();
        activity.updateSendButtonState();
    }
}
