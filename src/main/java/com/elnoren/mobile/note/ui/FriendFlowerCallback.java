/*
 * Callback for a friend-flower lookup. When the result code is 1 and the list is non-null, it
 * hands the list to ShareNoteListFragment.mergeFlowers; any other result is ignored.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TDataList;

class FriendFlowerCallback extends BaseAsyncTask {
    final ShareNoteListFragment owner;

    FriendFlowerCallback(ShareNoteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result) {
        TDataList<FriendFlowerData> t = (TDataList<FriendFlowerData>) result;
        if (t.getResult() == 1 && t.getData().getList() != null) {
            owner.mergeFlowers(t.getData().getList());
        }
    }
}
