/*
 * Handles the result of adding a folder. A success reloads the group list from the fragment. A
 * failure shows the error text as a toast, but only while the fragment is still attached.
 */
package com.elnoren.mobile.note.ui;

import android.util.SparseArray;

import com.elnoren.mobile.group.widget.GroupFolder;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

class AddFolderTask extends BaseAsyncTask {
    final GroupListInNoteFragment fragment;
    final GroupFolder folder;

    AddFolderTask(GroupListInNoteFragment fragment, GroupFolder folder) {
        this.fragment = fragment;
        this.folder = folder;
    }

    @Override
    public void onPostExecute(Object value) {
        if (value != null) {
            SparseArray<String> result = (SparseArray<String>) value;
            // key 1 means success; any other key carries the error message
            int resultType = result.keyAt(0);
            if (resultType == 1) {
                fragment.loadGroups(false);
                return;
            } else {
                if (fragment.isAdded()) {
                    ToastUtils.showToast(fragment.activity, result.get(resultType));
                }
            }
        }
        // This is reached on a null result or on a failure. The folder is still added locally and
        // the adapter is rebuilt and redrawn. A success returns early and leaves this work to
        // loadGroups.
        fragment.folders.add(folder);
        fragment.adapter.getItems();
        fragment.adapter.notifyDataSetChanged();
    }
}
