/*
 * Adapts a TaskCallback to the task callback type for GroupSelectPopup.loadRecentNotes. It passes
 * the start event through, and drops the result when the callback is null or the context's
 * activity is already destroyed, so the list is not updated for a finished screen.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ImageDisplayUtil;

class LoadCallbackWrapper extends BaseAsyncTask {

    final GroupSelectPopup owner;
    final TaskCallback callback;
    final Context context;


    LoadCallbackWrapper(GroupSelectPopup groupselectpopup, TaskCallback taskcallback, Context context) {
        super();
        owner = groupselectpopup;
        callback = taskcallback;
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        if (callback == null) {
            return;
        }
        if (ImageDisplayUtil.isActivityDestroyed(context)) {
            return;
        } else {
            callback.onPostExecute(result);
        }
    }
}
