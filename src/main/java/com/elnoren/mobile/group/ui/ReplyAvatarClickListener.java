/*
 * Avatar tap handler that always passes its reply to the adapter callback's onReplyClick; unlike
 * the text tap handlers, it ignores showFloor.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.TopicReply;

// 头像点击开始回复
class ReplyAvatarClickListener implements View.OnClickListener {
    final TopicReplyAdapter adapter;
    final TopicReply reply;

    ReplyAvatarClickListener(TopicReplyAdapter adapter, TopicReply reply) {
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        adapter.callback.onReplyClick(reply);
    }
}
