/*
 * Wraps the folder-move request of MoveConversationFolderActivity, showing the activity's loading
 * view before the call and hiding it after. Result code 1 finishes the activity with RESULT_OK.
 * Any other code toasts the server error, or the unknown-error string when that is empty.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TData;

class MoveFolderTask extends BaseAsyncTask {
    final MoveConversationFolderActivity activity;
    MoveFolderTask(MoveConversationFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        activity.loadingView.setVisibility(View.GONE);
        TData data = (TData) result;
        if (data.getResult() == 1) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            String msg = data.getErrorMsg();
            if (TextUtils.isEmpty(msg)) {
                msg = activity.getString(R.string.message_unknown_error);
            }
            com.fanzhou.util.ToastUtils.showText(activity, msg);
        }
    }
}
