/*
 * Result handler for the praise-user activity's background load: when the result holds a non-null
 * list, the list goes to applyFlowerData and the activity's rows are redrawn.
 */
package com.elnoren.mobile.note.ui;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;

class PraiseUserLoadTask extends BaseAsyncTask {

    final NotePraiseUserActivity activity;

    PraiseUserLoadTask(NotePraiseUserActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        // A null result, data or list leaves the rows unchanged; a non-null result must be a
        // TDataList, or the cast throws.
        if (result != null) {
            TDataList dataList = (TDataList) result;
            if (dataList.getData() != null) {
                TList data = dataList.getData();
                if (data.getList() != null) {
                    activity.applyFlowerData(data.getList());
                    activity.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
