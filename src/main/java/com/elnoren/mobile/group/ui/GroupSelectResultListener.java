/*
 * Takes the groups picked in the group selector and adds them to the reply editor as attachments.
 * It then redraws the attachment view from the editor's image, file, note, resource and group
 * lists.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupSelector;

import java.util.ArrayList;
import java.util.List;

class GroupSelectResultListener implements GroupSelector.SelectionCallback {
    final TopicReplyEditorActivity activity;

    GroupSelectResultListener(TopicReplyEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupsSelected(List<Group> selectedGroupList) {
        final ArrayList<Group> topicGroupList = new ArrayList<Group>();
        // The selection is copied before the selector's list is cleared, so the attachments are
        // built from the copy.
        topicGroupList.addAll(selectedGroupList);
        selectedGroupList.clear();
        List<Attachment> attachments = activity.toAttachments(topicGroupList);
        activity.addAttachments(attachments);
        activity.updateAttachmentView(activity.imageList, activity.fileList, activity.noteList, activity.resourceList, activity.groupList);
    }
}
