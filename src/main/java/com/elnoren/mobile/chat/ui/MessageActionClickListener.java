/*
 * Delete item of a message popup: it closes the popup if it is still showing, then asks the
 * activity to confirm deleting the message rather than deleting it here.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.easemob.chat.EMMessage;

class MessageActionClickListener implements View.OnClickListener {
    final ChattingActivity activity;
    final PopupWindow popup;
    final EMMessage message;

    MessageActionClickListener(ChattingActivity activity, PopupWindow popup, EMMessage message) {
        this.activity = activity;
        this.popup = popup;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        activity.confirmDeleteMessage(message);
    }
}
