package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.TopicReply;

/**
 * Click handler that passes the reply bound at creation to the adapter callback's onReplyClick, so
 * each row reports its own reply.
 */
class ReplyClickListener2 implements View.OnClickListener {

    final TopicReplyAdapter adapter;
    final TopicReply reply;

    ReplyClickListener2(TopicReplyAdapter adapter, TopicReply reply) {
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        adapter.callback.onReplyClick(reply);
    }
}
