/*
 * Connects folder list item actions to the fragment: a click opens the folder, edit collapses the
 * item and opens the folder editor with false and the folder, and delete collapses the item and
 * asks for confirmation before the fragment deletes the folder.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicFolderAdapter;
import com.fanzhou.bookstore.R;

class TopicFolderActionListener implements TopicFolderAdapter.FolderActionListener {
    final GroupTopicListFragment owner;

    TopicFolderActionListener(GroupTopicListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFolderClick(TopicFolder folder, TopicFolderListItem item) {
        owner.openFolder(folder);
    }
    @Override
    public void onFolderDelete(final TopicFolder folder, TopicFolderListItem item) {
        // Collapses the list item before the dialog appears.
        item.collapse(true);
        ConfirmDialog dialog = new ConfirmDialog(owner.getActivity());
        dialog.setTitle(R.string.prompt);
        // The cast picks the OnClickListener overload of setNegativeButton for null, so cancel has
        // no action of its own.
        dialog.setMessage("是否删除该文件夹？")
                .setPositiveButton("确定", new DeleteFolderConfirmListener(this, folder))
                .setNegativeButton("取消", (DialogInterface.OnClickListener) null);
        dialog.show();
        // The dialog is registered with the PopupManager singleton after it is shown.
        PopupManager.getInstance().addDialog(dialog);
    }

    @Override
    public void onFolderEdit(TopicFolder folder, TopicFolderListItem item) {
        item.collapse(true);
        owner.openFolderEditor(false, folder);
    }
}
