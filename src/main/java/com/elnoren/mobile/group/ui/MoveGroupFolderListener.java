/*
 * Moves a group into a chosen folder optimistically. The group is given the folder id and removed
 * from displayedGroups before the server call. MoveGroupTask reinserts it at the same position if
 * the call fails.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.ActionSheetDialog;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.FolderMoveDialog;
import com.elnoren.mobile.UrlBuilder;

class MoveGroupFolderListener implements FolderMoveDialog.FolderSelectedListener {

    final GroupListFragment2 fragment;
    final Group group;
    final int position;

    MoveGroupFolderListener(GroupListFragment2 fragment, Group group, int position) {
        this.fragment = fragment;
        this.group = group;
        this.position = position;
    }

    @Override
    public void onSelectedFolderId(long folderId, Resource resource) {
        // Folder id 0 is ignored; MoveGroupTask uses 0 as the value to restore when a move is
        // undone.
        if (folderId != 0) {
            fragment.listView.closeOpenedItems();
            group.setFolderId(folderId);
            fragment.displayedGroups.remove(position);
            fragment.markFolderUnread(group, folderId);
            fragment.groupAdapter.notifyDataSetChanged();

            ActionSheetDialog asd = new ActionSheetDialog();
            asd.setListener(new MoveGroupTask(this));
            // The URL carries the current uid, the group id and the target folder id; the reply
            // goes to MoveGroupTask.
            asd.executeTask(new String[]{UrlBuilder.addCircleToFolderWithIdUrl(fragment.getCurrentUid(), group.getId(), folderId)});
        }
    }
}
