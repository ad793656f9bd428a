/*
 * Holds one attachment and its topic for a popup; when the user picks an item, its data string and
 * both objects go to the fragment's attachment menu handler.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ToolbarPopup;
import com.elnoren.mobile.group.Topic;

class AttachmentSaveCallback implements ToolbarPopup.ItemClickListener {
    final GroupTopicListFragment owner;
    final Attachment attachment;
    final Topic topic;

    AttachmentSaveCallback(GroupTopicListFragment owner, Attachment attachment, Topic topic) {
        this.owner = owner;
        this.attachment = attachment;
        this.topic = topic;
    }

    @Override
    public void onItemSelected(String data) {
        owner.onAttachmentMenuClick(data, attachment, topic);
    }
}
