/*
 * Long-press handler for reply text that opens the adapter's reply menu for this reply and a
 * second reply, anchored at the given views.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.group.TopicReply;

// 文字 长按显示menu
class ReplyLongPressActionListener implements View.OnLongClickListener{
    final TopicReplyAdapter adapter;
    final TopicReply reply;
    /**
     * Second reply that is passed to the menu along with reply; the attachment long-press handlers
     * pass null in its place.
     */
    final TopicReply otherReply;
    final View anchorView;
    final TextView textView;
    final View container;
    ReplyLongPressActionListener(TopicReplyAdapter adapter,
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
        // Returning true consumes the long press, so no click follows it on the same view.
        return true;
    }
}
