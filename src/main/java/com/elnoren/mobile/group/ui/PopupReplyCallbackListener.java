/*
 * Popup menu action that closes the menu and reports the chosen reply to the adapter's
 * replyListener.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.TopicReply;

class PopupReplyCallbackListener implements View.OnClickListener {
    final TopicReplyAdapter adapter;
    final PopupWindow popup;
    final TopicReply reply;

    PopupReplyCallbackListener(TopicReplyAdapter adapter, PopupWindow popup, TopicReply reply) {
        this.adapter = adapter;
        this.popup = popup;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        // replyListener may be unset; in that case the tap only closes the popup.
        if (adapter.replyListener != null) {
            adapter.replyListener.onReplySelected(reply);
        }
    }
}
