/*
 * Async task callback that reads the finished result as a TDataList. Only when the result code is
 * 1 and the data list is non-null does it pass the list to the fragment's updateFlowerData. Any
 * other outcome is dropped without notice.
 */
package com.elnoren.mobile.group.module;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TDataList;

class DynamicListTask extends BaseAsyncTask {
    final GroupDynamicFragment owner;

    DynamicListTask(GroupDynamicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result) {
        TDataList dataResult = (TDataList) result;
        if (dataResult.getResult() == 1) {
            if (dataResult.getData().getList() != null) {
                owner.updateFlowerData(dataResult.getData().getList());
            }
        }
    }
}
