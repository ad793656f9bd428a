/*
 * Handles the server reply to a group move. A code of 1 keeps the local change. Any other code, or
 * a null result, shows the message if attached, then resets the folder id to 0 and reinserts the
 * group at its old index.
 */
package com.elnoren.mobile.group.ui;

import android.util.SparseArray;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

class MoveGroupTask extends BaseAsyncTask {

    final MoveGroupFolderListener parent;

    MoveGroupTask(MoveGroupFolderListener parent) {
        this.parent = parent;
    }

    @Override
    public void onPostExecute(Object result) {
        if (result != null) {
            SparseArray sparseArray = (SparseArray) result;
            // The first key is the status; for a failure, the value under it is the message text.
            int code = sparseArray.keyAt(0);
            if (code == 1) {
                return;
            }
            if (parent.fragment.isAdded()) {
                String showMsg = (String) sparseArray.get(code);
                ToastUtils.showToast(parent.fragment.activity, showMsg);
            }
        }
        parent.group.setFolderId(0);
        parent.fragment.displayedGroups.add(parent.position, parent.group);
        parent.fragment.groupAdapter.notifyDataSetChanged();
    }
}
