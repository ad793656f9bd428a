/*
 * Finishes a folder-list load. It clears the loading flag, then on a non-null result replaces the
 * fragment's groups and passes that same list to the resource opener and the adapter.
 */
package com.elnoren.mobile.resource.ui;

import com.fanzhou.task.BaseAsyncTask;

import java.util.ArrayList;

class FolderListTask2 extends BaseAsyncTask {
    final ResourceHomeFragment fragment;

    FolderListTask2(ResourceHomeFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(Object result) {
        // The flag is reset before the null check, so a failed load also clears it.
        fragment.loadStarted = false;
        if (result != null) {
            fragment.groups.clear();
            fragment.groups.addAll((ArrayList) result);
            fragment.resourceOpener.setGroups(fragment.groups);
            fragment.resourceAdapter.setGroupList(fragment.groups);
            fragment.resourceAdapter.notifyDataSetChanged();
        }
    }
}
