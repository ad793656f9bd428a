/*
 * Handles a long press on a reply's attachment area by opening the adapter's reply menu, anchored
 * at the holder's content layout, text and cover views.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.TopicReply;

// 附件 长按显示menu
class AttachmentLongPressListener implements View.OnLongClickListener {
    final TopicReplyAdapter adapter;
    final TopicReply reply;
    final TopicReplyAdapter.ReplyViewHolder holder;

    AttachmentLongPressListener(TopicReplyAdapter adapter,
                                TopicReply reply,
                                TopicReplyAdapter.ReplyViewHolder holder) {
        this.adapter = adapter;
        this.reply = reply;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.showReplyMenu(reply, null, holder.contentLayout, holder.contentText, holder.coverView);
        // Returning true consumes the long press, so no click follows it on the same view.
        return true;
    }
}
