/*
 * Finishes the flower lookup started by ReadersFragment.loadFriendInfo. When the result arrives,
 * it merges the returned list into the fragment's readers through helper.applyFlowers and redraws
 * the list.
 */
package com.elnoren.mobile.notify.ui;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;

class FriendListTask extends BaseAsyncTask {
    final ReadersFragment owner;

    FriendListTask(ReadersFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object o) {
        // Each level (result, data, list) is checked in turn, so a null or partial response leaves
        // the readers and the list untouched.
        if (o != null) {
            TDataList result = (TDataList) o;
            if (result.getData() != null) {
                TList data = result.getData();
                if (data.getList() != null) {
                    owner.helper.applyFlowers(
                            owner.readers, data.getList());
                    owner.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
