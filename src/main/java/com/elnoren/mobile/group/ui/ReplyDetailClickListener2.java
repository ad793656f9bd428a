package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.TopicReply;

/**
 * Tap always starts a reply to this reply.
 */
class ReplyDetailClickListener2 implements View.OnClickListener {
    final TopicReplyAdapter adapter;
    final TopicReply reply;

    ReplyDetailClickListener2(TopicReplyAdapter adapter, TopicReply reply) {
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        adapter.callback.onReplyClick(reply);
    }
}
