/*
 * Forwards a long press on a topic row's attachment to the adapter's listener. The holder, topic
 * and attachment are fixed at construction, and each long press passes the holder's content and
 * attachment cover views, together with them, to onAttachmentClick.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.ViewAttachment;

class AttachmentClickCallback implements ViewAttachment.OnContentLongClickListener {
	final TopicAdapter adapter;
	final TopicAdapter.TopicViewHolder holder;
	final Topic topic;
	final Attachment attachment;
	AttachmentClickCallback(TopicAdapter adapter,TopicAdapter.TopicViewHolder holder,Topic topic,Attachment attachment) {
		this.adapter = adapter;
		this.holder = holder;
		this.topic = topic;
		this.attachment = attachment;
	}

	@Override
	public void onContentLongClick() {
		adapter.listener.onAttachmentClick(holder.contentCover, holder.attachmentCover, topic, attachment);
	}

}
