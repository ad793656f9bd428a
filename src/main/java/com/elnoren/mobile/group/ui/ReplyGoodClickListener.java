/*
 * Forwards a tap on a reply's praise button to the adapter's callback, with the reply bound at
 * construction. When no callback is set, the tap does nothing.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.TopicReply;

/** The praise button of a reply. */
class ReplyGoodClickListener implements View.OnClickListener {
    final TopicReplyAdapter adapter;
    final TopicReply reply;

    ReplyGoodClickListener(TopicReplyAdapter adapter, TopicReply reply) {
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        if (adapter.callback != null) {
            adapter.callback.onPraiseClick(reply);
        }
    }
}
