/*
 * Long-press handler that opens the adapter's reply menu for its reply, anchored to the views of
 * the holder it was built with.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.TopicReply;

class ReplyHolderLongClickListener implements View.OnLongClickListener {

    final TopicReplyAdapter adapter;
    final TopicReply reply;
    final TopicReplyAdapter.ReplyViewHolder holder;

    ReplyHolderLongClickListener(TopicReplyAdapter adapter, TopicReply reply, TopicReplyAdapter.ReplyViewHolder holder) {
        this.adapter = adapter;
        this.reply = reply;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // The holder's fields are read at press time, and null is passed as the second argument.
        adapter.showReplyMenu(reply, null, holder.contentLayout, holder.contentText, holder.coverView);
        // Returning true consumes the long press.
        return true;
    }
}
