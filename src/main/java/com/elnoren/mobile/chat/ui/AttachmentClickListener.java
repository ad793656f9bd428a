/*
 * Handles a tap on a popup item by closing the popup, if it is still shown, and then passing the
 * stored message and attachment to the activity's forwardMessage. A null or already closed popup
 * skips the dismiss, but the forward still happens.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.Attachment;
import com.easemob.chat.EMMessage;

class AttachmentClickListener implements View.OnClickListener {
    final ChattingActivity activity;
    final PopupWindow popup;
    final EMMessage message;
    final Attachment attachment;

    AttachmentClickListener(ChattingActivity activity, PopupWindow popup, EMMessage message, Attachment attachment) {
        this.activity = activity;
        this.popup = popup;
        this.message = message;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View v) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        activity.forwardMessage(message, attachment);
    }
}
