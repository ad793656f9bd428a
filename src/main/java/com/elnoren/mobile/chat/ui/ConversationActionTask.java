/*
 * Runs an action for SearchResultFragment, showing its loading view while the task runs and
 * reporting the outcome afterwards. When the TData result is 1, it completes the list refresh and
 * reloads the conversations. Otherwise it shows the server's error message in a toast, or a
 * generic unknown-error text when that message is empty.
 */
package com.elnoren.mobile.chat.ui;

import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TData;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.ToastUtils;

class ConversationActionTask extends BaseAsyncTask {

    final SearchResultFragment fragment;

    ConversationActionTask(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
        fragment.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        // Nothing is touched once the host activity is finishing, so the loading view is left as
        // it is.
        if (!ImageDisplayUtil.isActivityFinishing(fragment.activity)) {
            fragment.loadingView.setVisibility(View.GONE);
            // The background work must return a TData; a result of 1 is the only success case.
            TData data = (TData) result;
            if (data.getResult() != 1) {
                String error = data.getErrorMsg();
                if (TextUtils.isEmpty(error))
                    error = fragment.getString(R.string.message_unknown_error);
                ToastUtils.showToast(fragment.activity, error);
            } else {
                fragment.listView.refreshComplete();
                fragment.reloadConversations();
            }
        }
    }
}
