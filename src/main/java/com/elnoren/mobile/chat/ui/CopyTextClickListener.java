/*
 * Copy item of a message popup: it closes the popup if it is showing, then copies the message text
 * to the clipboard through the activity.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

class CopyTextClickListener implements View.OnClickListener {

    final ChattingActivity activity;
    final PopupWindow popup;
    final EMMessage message;

    CopyTextClickListener(ChattingActivity activity, PopupWindow popup, EMMessage message) {
        this.activity = activity;
        this.popup = popup;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // The body must be a TextMessageBody; any other body type fails the cast.
        activity.copyToClipboard(((TextMessageBody) message.getBody()).getMessage());
    }
}
