/*
 * Applies a group rename locally once the server confirms it, then reports the result to the
 * callback if the context is not finishing.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.ImageDisplayUtil;

class ResultTask extends BaseAsyncTask {

    final ContactManager owner;
    final TaskCallback callback;
    final String name;
    final String value;

    ResultTask(ContactManager owner, TaskCallback callback, String name, String value) {
        this.owner = owner;
        this.callback = callback;
        this.name = name;
        this.value = value;
    }

    @Override
    public void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        TData tData = (TData) result;
        if (tData.getResult() == 1) {
            // Local state changes only after a success, so a failed request leaves the old name in
            // place.
            owner.renameGroupLocal(name, value);
        }
        if (callback != null && !ImageDisplayUtil.isFinishing(owner.context)) {
            callback.onPostExecute(result);
        }
    }
}
