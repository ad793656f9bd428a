/*
 * Handles a long press on a reply's attachment content by opening the adapter's reply menu,
 * anchored at the holder's content layout, text and cover views.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.ViewAttachment;

class AttachmentDownloadCallback2 implements ViewAttachment.OnContentLongClickListener {
    final TopicReplyAdapter adapter;
    final TopicReply reply;
    final TopicReplyAdapter.ReplyViewHolder holder;

    AttachmentDownloadCallback2(TopicReplyAdapter adapter, TopicReply reply, TopicReplyAdapter.ReplyViewHolder holder) {
        this.adapter = adapter;
        this.reply = reply;
        this.holder = holder;
    }

    @Override
    public void onContentLongClick() {
        // No second reply is passed here, unlike the text long-press listeners, which pass their
        // otherReply.
        adapter.showReplyMenu(reply, null, holder.contentLayout, holder.contentText, holder.coverView);
    }
}
