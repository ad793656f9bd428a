/*
 * Applies the server reply to a folder creation. When the first key of the result is 1, the group
 * list is reloaded. On any other code, or a null result, it inserts the folder into the fragment's
 * folder list at the stored position and refreshes the adapter.
 */
package com.elnoren.mobile.group.ui;

import android.util.SparseArray;

import com.elnoren.mobile.group.widget.GroupFolder;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

class AddGroupFolderTask extends BaseAsyncTask {

    final GroupListFragment2 fragment;
    final int position;
    final GroupFolder folder;

    AddGroupFolderTask(GroupListFragment2 fragment, int position, GroupFolder folder) {
        this.fragment = fragment;
        this.position = position;
        this.folder = folder;
    }

    @Override
    public void onPostExecute(Object result) {
        if (result != null) {
            SparseArray sparseArray = (SparseArray) result;
            // The reply is a SparseArray whose first key is the status code; for a failure code,
            // the value under that key is the message to show.
            int code = sparseArray.keyAt(0);
            if (code == 1) {
                fragment.loadGroups(false);
                return;
            }
            // The toast is skipped when the fragment is detached, but the folder is still
            // inserted.
            if (fragment.isAdded()) {
                String showMsg = (String) sparseArray.get(code);
                ToastUtils.showToast(fragment.activity, showMsg);
            }
        }
        fragment.folders.add(position, folder);
        fragment.groupAdapter.notifyDataSetChanged();
    }
}
