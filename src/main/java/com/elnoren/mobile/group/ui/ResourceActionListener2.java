package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.resource.Resource;

/**
 * Handles folder actions from the topic resource view. A click opens the resource for the group, a
 * delete is gated on group permission, and an update edits the folder then marks the item as
 * edited.
 */
class ResourceActionListener2 implements TopicResFolderView.TopicResFolderListener {

    final GroupTopicListFragment fragment;

    ResourceActionListener2(GroupTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFolderClick(Resource res, TopicFolderListItem item) {
        GroupDetailLauncher.openResource(fragment.getActivity(), fragment.group, res, 64172);
    }

    @Override
    public void onFolderDelete(Resource res, TopicFolderListItem item) {
        // Deletion needs a group with auth data whose delDataFolder is 1; otherwise the request is
        // ignored.
        if (fragment.group == null || fragment.group.getGroupAuth() == null
                || fragment.group.getGroupAuth().getDelDataFolder() != 1) {
            return;
        }
        fragment.deleteResourceFolder(res, item);
    }

    @Override
    public void onFolderUpdate(Resource res, TopicFolderListItem item) {
        fragment.editResourceFolder(res, item);
        item.setEdited(true);
    }
}
