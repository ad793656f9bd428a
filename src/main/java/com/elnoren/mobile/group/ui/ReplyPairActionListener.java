/*
 * Popup menu action for replying within a thread: it closes the menu and passes both the reply and
 * the second reply to the callback's onReplyTo.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.TopicReply;

class ReplyPairActionListener implements View.OnClickListener {
    final TopicReplyAdapter adapter;
    final PopupWindow popup;
    final TopicReply reply;
    final TopicReply otherReply;

    ReplyPairActionListener(TopicReplyAdapter adapter, PopupWindow popup, TopicReply reply, TopicReply otherReply) {
        this.adapter = adapter;
        this.popup = popup;
        this.reply = reply;
        this.otherReply = otherReply;
    }

    @Override
    public void onClick(View v) {
        // The popup closes before the callback runs.
        popup.dismiss();
        adapter.callback.onReplyTo(reply, otherReply);
    }
}
