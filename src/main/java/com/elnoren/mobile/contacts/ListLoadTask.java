/*
 * Removes the given entries from ContactManager's cache once the server reports success, then
 * passes the result to the callback if the context is not finishing.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ImageDisplayUtil;

import java.util.List;

class ListLoadTask extends BaseAsyncTask {

    final ContactManager owner;
    final TaskCallback callback;
    final List list;

    ListLoadTask(ContactManager owner, TaskCallback callback, List list) {
        this.owner = owner;
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        TDataList tDataList = (TDataList) result;
        if (tDataList.getResult() == 1) {
            // Uses the list supplied at construction; the response list is not read.
            owner.removeFromCache(list);
        }
        if (callback != null && !ImageDisplayUtil.isFinishing(owner.context)) {
            callback.onPostExecute(result);
        }
    }
}
