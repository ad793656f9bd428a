/*
 * Receives the results of the reload started by loadGroupsFromServer. On progress it replaces
 * dirGroups with the groups of the matching folder and refreshes the list on the UI thread. When
 * finished it clears syncing so another reload may start.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.widget.GroupFolder;
import com.fanzhou.task.BaseAsyncTask;

import java.util.List;

class GroupListLoadTask extends BaseAsyncTask {
    final GroupFolderFragment fragment;

    GroupListLoadTask(GroupFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onUpdateProgress(Object... values) {
        if (values != null) {
            fragment.dirGroups.clear();
            // values[0] is cast unchecked to a folder list; the second argument to addFolderGroups
            // is 0.
            fragment.addFolderGroups((List<GroupFolder>) values[0], 0);

            // getActivity is null once the fragment is detached, so the refresh is posted only
            // while it is added.
            if (fragment.isAdded()) {
                (fragment.getActivity()).runOnUiThread(new RefreshGroupListRunnable(this));
            }
        }
    }

    @Override
    public void onPostExecute(Object result) {
        fragment.syncing = false;
    }
}
