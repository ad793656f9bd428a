/*
 * Captures an attachment and its topic for a toolbar popup; when an item is picked, its data
 * string is handed to the fragment's attachment menu handler with both.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ToolbarPopup;
import com.elnoren.mobile.group.Topic;

class AttachmentDownloadCallback implements ToolbarPopup.ItemClickListener {
    final GroupTopicListFragment owner;
    final Attachment attachment;
    final Topic topic;

    AttachmentDownloadCallback(GroupTopicListFragment owner, Attachment attachment, Topic topic) {
        this.owner = owner;
        this.attachment = attachment;
        this.topic = topic;
    }

    @Override
    public void onItemSelected(String data) {
        owner.onAttachmentMenuClick(data, attachment, topic);
    }
}
