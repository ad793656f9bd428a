/*
 * Async task whose finished result is merged into the fragment's item list.
 */
package com.elnoren.mobile.note.ui;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TDataList;

class ListLoadTask extends BaseAsyncTask {
    final ShareDynamicFragment owner;

    ListLoadTask(ShareDynamicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result) {
        // The result must be a TDataList; a result code other than 1 or a null list leaves the
        // fragment untouched.
        TDataList tdata = (TDataList) result;
        if (tdata.getResult() == 1) {
            if (tdata.getData().getList() != null) {
                owner.mergeItems(tdata.getData().getList());
            }
        }
    }

}
