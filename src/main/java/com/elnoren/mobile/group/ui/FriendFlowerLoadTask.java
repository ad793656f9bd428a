package com.elnoren.mobile.group.ui;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;

/**
 * Finishes a flower load for FriendListFragment. A non-empty result list is merged into the
 * fragment's people, and the list adapter is told to redraw.
 */
class FriendFlowerLoadTask extends BaseAsyncTask {

    final FriendListFragment fragment;

    FriendFlowerLoadTask(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object rs) {
        // A null result, null data or null list each end the task with no change.
        if (rs == null) {
            return;
        }
        TDataList data = (TDataList) rs;
        if (data.getData() == null) {
            return;
        }
        TList list = data.getData();
        if (list.getList() != null) {
            fragment.appendItems(list.getList());
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
