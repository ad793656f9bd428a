/*
 * Async task whose result, a list of friend flower data, is appended to the owner's flowerDataList
 * before a flower refresh is started.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;

class LoadMembersTask extends BaseAsyncTask {

    final ContactPersonListFragment owner;

    LoadMembersTask(ContactPersonListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute(Object result) {
        TDataList<FriendFlowerData> dataList = (TDataList<FriendFlowerData>) result;
        // A null at any level of the result (wrapper, data or inner list) ends the task quietly,
        // without a refresh.
        if (dataList != null) {
            TList<FriendFlowerData> list = dataList.getData();
            if (list != null) {
                if (list.getList() != null) {
                    // Appends rather than replaces, so repeated loads add to the entries already
                    // held.
                    owner.flowerDataList.addAll(list.getList());
                    owner.refreshFlowerDataAsync();
                }
            }
        }
    }

    @Override
    public void onUpdateProgress(Object param) {

    }
}
