/*
 * Decides, from the group's permission flags, which row actions are allowed for a resource, and
 * routes the chosen action to GroupResourceActivity. Each flag counts as granted only when it
 * equals 1.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.util.StringUtils;

class ResourceActionListener implements GroupResourceAdapter.ActionListener {
    final GroupResourceActivity activity;

    ResourceActionListener(GroupResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canAddData(Resource resource) {
        // Adding data depends only on the group flag; the resource is not consulted.
        return activity.group.getGroupAuth().getAddData() == 1;
    }

    @Override
    public boolean canModifyFolder(Resource resource) {
        // Only resources with cataid "100000017" can be modified, and only under the folder-modify
        // flag; all others return false.
        if (StringUtils.isEqual("100000017", resource.getCataid())) {
            return activity.group.getGroupAuth().getModifyDataFolder() == 1;
        } else {
            return false;
        }
    }

    @Override
    public boolean canDeleteData(Resource resource) {
        // Cataid "100000017" uses the folder-delete flag, and every other resource uses the
        // data-delete flag.
        if (StringUtils.isEqual("100000017", resource.getCataid())) {
            return activity.group.getGroupAuth().getDelDataFolder() == 1;
        } else {
            return activity.group.getGroupAuth().getDelData() == 1;
        }
    }

    @Override
    public void onShare(Resource resource) {
        activity.listView.closeMenu();
        activity.selectForMove(resource);
    }

    @Override
    public void onEdit(Resource resource) {
        activity.listView.closeMenu();
        activity.editFolder(resource);
    }

    @Override
    public void onOpen(Resource resource) {
        // The open action is routed to confirmDelete.
        activity.confirmDelete(resource);
    }
}
