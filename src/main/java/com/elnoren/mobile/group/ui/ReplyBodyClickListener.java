/*
 * Tap handler for a reply's text that starts a reply through the adapter callback.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.TopicReply;

// 点击文本开始回复
class ReplyBodyClickListener implements View.OnClickListener {
    final TopicReplyAdapter adapter;
    final TopicReply reply;

    ReplyBodyClickListener(TopicReplyAdapter adapter, TopicReply reply) {
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        // The name spans set showFloor during their own tap, so a tap on a name opens the user
        // without also starting a reply.
        if (!adapter.showFloor) {
            adapter.callback.onReplyClick(reply);
        }
    }
}
