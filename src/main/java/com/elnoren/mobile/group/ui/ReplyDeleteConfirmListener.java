/*
 * Confirm button of the delete dialog, which passes the reply to the adapter callback's
 * onDeleteReply.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.TopicReply;

class ReplyDeleteConfirmListener implements DialogInterface.OnClickListener {
    final TopicReplyAdapter adapter;
    final TopicReply reply;

    ReplyDeleteConfirmListener(TopicReplyAdapter adapter, TopicReply reply) {
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adapter.callback.onDeleteReply(reply);
    }
}
