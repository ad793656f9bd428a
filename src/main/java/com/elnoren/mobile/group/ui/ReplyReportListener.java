/*
 * Click handler that reports its reply through the adapter callback's onReportReply.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.TopicReply;

class ReplyReportListener implements View.OnClickListener {
    final TopicReplyAdapter adapter;
    final TopicReply reply;

    ReplyReportListener(TopicReplyAdapter adapter, TopicReply reply) {
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        // This handler allows a missing callback; if there is none, the tap does nothing.
        if (adapter.callback != null) {
            adapter.callback.onReportReply(reply);
        }
    }
}
