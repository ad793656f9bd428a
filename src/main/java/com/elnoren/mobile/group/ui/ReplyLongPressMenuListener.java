/*
 * Long-press handler that opens the adapter's reply menu for a reply and a second reply, using the
 * anchor, text and container views it was given.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.group.TopicReply;

// 长按显示menu
class ReplyLongPressMenuListener implements View.OnLongClickListener{
    final TopicReplyAdapter adapter;
    final TopicReply reply;
    /**
     * Second reply that is handed to the menu; the attachment long-press handlers pass null here.
     */
    final TopicReply otherReply;
    final View anchorView;
    final TextView textView;
    final View container;

    ReplyLongPressMenuListener(TopicReplyAdapter adapter,
                               TopicReply reply,
                               TopicReply otherReply,
                               View anchorView,
                               TextView textView,
                               View container) {
        this.adapter = adapter;
        this.reply = reply;
        this.otherReply = otherReply;
        this.anchorView = anchorView;
        this.textView = textView;
        this.container = container;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.showReplyMenu(reply, otherReply, anchorView, textView, container);
        // Returning true consumes the long press, so the view does not also report a click.
        return true;
    }
}
