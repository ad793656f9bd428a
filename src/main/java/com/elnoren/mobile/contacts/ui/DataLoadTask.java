/*
 * Appends the flower entries from a TDataList result to fragment.friendFlowers and then has the
 * fragment apply them through loadFlowerData.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;

/**
 * 加载数据的异步任务
 */
class DataLoadTask extends BaseAsyncTask {

    final ContactsListFragment fragment;

    DataLoadTask(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
        
    }

    @Override
    public void onUpdateProgress(Object result) {
        
    }

    @Override
    public void onPostExecute(Object result) {
        // A null result, data or inner list leaves friendFlowers untouched and skips
        // loadFlowerData; addAll appends, so entries from earlier calls stay.
        if (result != null) {
            TDataList tdl = (TDataList) result;
            if (tdl.getData() != null) {
                TList list = tdl.getData();
                if (list.getList() != null) {
                    fragment.friendFlowers.addAll(list.getList());
                    fragment.loadFlowerData();
                }
            }
        }
    }
}
