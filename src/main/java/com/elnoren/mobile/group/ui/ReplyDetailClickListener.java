/*
 * Click handler that passes its bound reply to the adapter callback's onReplyClick, doing the same
 * as ReplyClickListener2.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.TopicReply;

/**
 * 显示回复详情
 * Tap always starts a reply to this reply.
 */
class ReplyDetailClickListener implements View.OnClickListener {

    final TopicReplyAdapter adapter;
    final TopicReply reply;

    ReplyDetailClickListener(TopicReplyAdapter adapter, TopicReply reply) {
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(View view) {
        adapter.callback.onReplyClick(reply);
    }
}
