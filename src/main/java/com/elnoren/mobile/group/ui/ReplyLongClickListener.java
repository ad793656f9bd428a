/*
 * Long-press handler that shows the adapter's reply menu for its reply. It uses the bound holder's
 * content layout, text and cover views, with null as the second argument.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.TopicReply;

class ReplyLongClickListener implements View.OnLongClickListener {

    final TopicReplyAdapter adapter;
    final TopicReply reply;
    final TopicReplyAdapter.ReplyViewHolder holder;

    ReplyLongClickListener(TopicReplyAdapter adapter, TopicReply reply, TopicReplyAdapter.ReplyViewHolder holder) {
        this.adapter = adapter;
        this.reply = reply;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.showReplyMenu(reply, null, holder.contentLayout, holder.contentText, holder.coverView);
        // Returning true marks the long press as handled, so no click follows.
        return true;
    }
}
