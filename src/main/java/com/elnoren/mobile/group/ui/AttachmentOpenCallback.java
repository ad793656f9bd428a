/*
 * Popup item listener bound to one attachment and topic; selection forwards the item data,
 * attachment and topic unchanged to the fragment's onAttachmentMenuClick, which picks the
 * behaviour.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ToolbarPopup;
import com.elnoren.mobile.group.Topic;

class AttachmentOpenCallback implements ToolbarPopup.ItemClickListener {
    final GroupTopicListFragment owner;
    final Attachment attachment;
    final Topic topic;

    AttachmentOpenCallback(GroupTopicListFragment owner, Attachment attachment, Topic topic) {
        this.owner = owner;
        this.attachment = attachment;
        this.topic = topic;
    }

    @Override
    public void onItemSelected(String data) {
        owner.onAttachmentMenuClick(data, attachment, topic);
    }
}
