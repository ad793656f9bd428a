/*
 * Copies a finished folder-list task result into MoveResourceActivity's folders list and then
 * rebinds its adapter.
 */
package com.elnoren.mobile.resource.ui;

import com.fanzhou.task.BaseAsyncTask;

import java.util.ArrayList;
import java.util.List;

class FolderListTask extends BaseAsyncTask {
    final MoveResourceActivity activity;

    FolderListTask(MoveResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        // A null result keeps the old list and view. Otherwise the list is created or emptied
        // before refilling, so no entries from an earlier load remain.
        if (result != null) {
            if (activity.folders == null) {
                activity.folders = new ArrayList<>();
            } else {
                activity.folders.clear();
            }
            activity.folders.addAll((List) result);
            activity.bindAdapter();
        }
    }
}
