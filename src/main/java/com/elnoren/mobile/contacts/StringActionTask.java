/*
 * Removes a friend by name from ContactManager once the server reports success, then passes the
 * result to the callback unless the owner's context is finishing.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.ImageDisplayUtil;

class StringActionTask extends BaseAsyncTask {

    final ContactManager owner;
    final TaskCallback callback;
    final String name;

    StringActionTask(ContactManager owner, TaskCallback callback, String name) {
        this.owner = owner;
        this.callback = callback;
        this.name = name;
    }

    @Override
    public void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // The result must be a non-null TData; any getResult other than 1 leaves the friend in
        // place.
        TData tData = (TData) result;
        if (tData.getResult() == 1) {
            owner.removeFriend(name);
        }
        if (callback != null && !ImageDisplayUtil.isFinishing(owner.context)) {
            callback.onPostExecute(result);
        }
    }
}
