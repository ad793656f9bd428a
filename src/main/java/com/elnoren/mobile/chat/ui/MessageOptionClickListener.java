/*
 * Revoke item of a message popup: it closes the popup if it is still showing, then passes the
 * message to the activity's revokeMessage.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.easemob.chat.EMMessage;

class MessageOptionClickListener implements View.OnClickListener {

    final ChattingActivity activity;
    final PopupWindow popup;
    final EMMessage message;

    MessageOptionClickListener(ChattingActivity activity, PopupWindow popup, EMMessage message) {
        this.activity = activity;
        this.popup = popup;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // A null or already closed popup skips the dismiss, but the revoke still runs.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        activity.revokeMessage(message);
    }
}
