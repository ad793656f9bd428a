/*
 * Binds a toolbar popup item choice to one attachment and its topic, passing the chosen item's
 * data string straight to the fragment's attachment menu handler, which decides the action.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ToolbarPopup;
import com.elnoren.mobile.group.Topic;

class AttachmentCopyCallback implements ToolbarPopup.ItemClickListener {
    final GroupTopicListFragment owner;
    final Attachment attachment;
    final Topic topic;

    AttachmentCopyCallback(GroupTopicListFragment owner, Attachment attachment, Topic topic) {
        this.owner = owner;
        this.attachment = attachment;
        this.topic = topic;
    }

    @Override
    public void onItemSelected(String data) {
        owner.onAttachmentMenuClick(data, attachment, topic);
    }
}
