/*
 * Tap handler for a reply's content that starts a reply through the adapter callback.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.TopicReply;

/**
 * 点击文本开始回复
 */
class ReplyContentClickListener implements View.OnClickListener {
    final TopicReplyAdapter adapter;
    final TopicReply reply;

    ReplyContentClickListener(TopicReplyAdapter adapter, TopicReply reply) {
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        // While a name span is handling the same tap, showFloor is true and the reply is not
        // started.
        if (!adapter.showFloor) {
            adapter.callback.onReplyClick(reply);
        }
    }
}
