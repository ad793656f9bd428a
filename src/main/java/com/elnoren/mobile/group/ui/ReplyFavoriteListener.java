/*
 * Click handler that passes its reply to the adapter callback's onFavoriteReply.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.TopicReply;

class ReplyFavoriteListener implements View.OnClickListener {
    final TopicReplyAdapter adapter;
    final TopicReply reply;

    ReplyFavoriteListener(TopicReplyAdapter adapter, TopicReply reply) {
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        adapter.callback.onFavoriteReply(reply);
    }
}
