/*
 * Task callback that takes a TDataList of contacts, appends its inner list to the activity's
 * persons and asks the activity to redraw. A null result, null data or null list leaves the
 * activity untouched.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;

/**
 * 加载好友结果
 */
class PersonDataLoadTask extends BaseAsyncTask {

    ContactSelectActivity fragment;

    PersonDataLoadTask(ContactSelectActivity fragment) {
        this.fragment = fragment;
    }

    public void onPreExecute() {
    }

    @Override
    public void onPostExecute(Object result) {
        if (result != null) {
            TDataList tDataList = (TDataList) result;
            if (tDataList.getData() != null) {
                @SuppressWarnings("rawtypes")
                TList dataList = tDataList.getData();
                if (dataList.getList() != null) {
                    // Appends rather than replaces, so a repeated load adds the same people again
                    // unless persons was cleared before.
                    fragment.persons.addAll(dataList.getList());
                    fragment.updateList();
                }
            }
        }
    }

    @Override
    public void onUpdateProgress(Object progressInfo) {
    }
}
