/*
 * Handles the first stage of a contacts page load. On success it chains into the person load
 * through fragment.loadPersonsAsync(false), and in load mode 4 it hands back to
 * fragment.switchLoadMode instead. It shares the pendingRefresh flag with the other tasks, so the
 * overlay and error feedback appear only before the first successful load.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

/**
 * 加载联系人页面数据的异步任务
 */
class ContactsPageLoadTask extends BaseAsyncTask {

    final ContactsListFragment fragment;

    ContactsPageLoadTask(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
        if (!fragment.pendingRefresh) {
            fragment.loadingView.setVisibility(View.VISIBLE);
            fragment.reloadImage.setVisibility(View.GONE);
            fragment.loadingText.setText(fragment.getString(R.string.something_xuexitong_loaddingandwait));
        }
    }

    @Override
    public void onUpdateProgress(Object result) {

    }

    @Override
    public void onPostExecute(Object result) {
        fragment.loadingView.setVisibility(View.GONE);
        fragment.personList.onRefreshComplete();
        if (result != null) {
            // In mode 4 the result content is not read; switchLoadMode is called again with the
            // same mode.
            if (fragment.loadMode == 4) {
                fragment.switchLoadMode(fragment.loadMode);
            } else {
                TMsg tmsg = (TMsg) result;
                if (tmsg.getResult() == 1) {
                    fragment.loadPersonsAsync(false);
                } else if (tmsg.getResult() != 2) {
                    if (!fragment.pendingRefresh) {
                        ToastUtils.showText(fragment.activity, tmsg.getErrorMsg());
                        fragment.reloadImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
