/*
 * Forwards a selected popup item's data, together with the attachment and topic captured at
 * construction, to the fragment's attachment menu handler, which does all the work.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ToolbarPopup;
import com.elnoren.mobile.group.Topic;

class AttachmentPreviewCallback implements ToolbarPopup.ItemClickListener {
    final GroupTopicListFragment owner;
    final Attachment attachment;
    final Topic topic;

    AttachmentPreviewCallback(GroupTopicListFragment owner, Attachment attachment, Topic topic) {
        this.owner = owner;
        this.attachment = attachment;
        this.topic = topic;
    }

    @Override
    public void onItemSelected(String data) {
        owner.onAttachmentMenuClick(data, attachment, topic);
    }
}
