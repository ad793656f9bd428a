package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.TopicReply;

/**
 * Avatar tap handler that reports the reply's author to the adapter callback.
 */
class ReplierAvatarClickListener implements View.OnClickListener {

    final TopicReplyAdapter adapter;
    final TopicReply reply;

    ReplierAvatarClickListener(TopicReplyAdapter adapter, TopicReply reply) {
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        // The creator id is turned into a string by concatenation, so 1024 becomes "1024".
        adapter.callback.onUserClick(reply.getCreater_id() + "");
    }
}
