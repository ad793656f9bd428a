/*
 * Turns a long press on an attachment's content into a call on the adapter's topic action
 * listener, reporting the row's attachment layout view with the topic and attachment captured when
 * the listener was built.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.ViewAttachment;

class AttachmentTapListener implements ViewAttachment.OnContentLongClickListener {
    final GroupTopicAdapter adapter;
    final GroupTopicAdapter.ViewHolder holder;
    final Topic topic;
    final Attachment attachment;

    AttachmentTapListener(GroupTopicAdapter adapter, GroupTopicAdapter.ViewHolder holder,
                          Topic topic, Attachment attachment) {
        this.adapter = adapter;
        this.holder = holder;
        this.topic = topic;
        this.attachment = attachment;
    }

    @Override
    public void onContentLongClick() {
        // The adapter's listener may be unset; then the long press does nothing.
        if (adapter.listener != null) {
            adapter.listener.onAttachmentLongClick(holder.attachmentLayout, topic, attachment);
        }
    }
}
