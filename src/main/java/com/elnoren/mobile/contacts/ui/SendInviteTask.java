/*
 * Shows the invite overlay, then reports the result as a toast, using the server message or a
 * fixed success or failure text when that message is empty. No list state changes, and a null
 * result shows no toast but still hides the overlay.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.TextUtils;
import android.view.View;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

/**
 * 发送邀请的异步任务
 */
class SendInviteTask extends BaseAsyncTask {

    final ContactsListFragment fragment;

    SendInviteTask(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        fragment.loadingView.setVisibility(View.VISIBLE);
        fragment.reloadImage.setVisibility(View.GONE);
        fragment.loadingText.setText("正在发送邀请，请稍候…");
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        TMsg delRes = (TMsg) result;
        if (delRes != null) {
            String message = null;
            // Result 1 counts as success and takes its text from the payload cast to String; any
            // other value uses the error message.
            if (delRes.getResult() == 1) {
                message = (String) delRes.getMsg();
                if (TextUtils.isEmpty(message)) {
                    message = "发送邀请成功";
                }
            } else {
                message = delRes.getErrorMsg();
                if (TextUtils.isEmpty(message)) {
                    message = "发送邀请失败";
                }
            }
            ToastUtils.showText(fragment.activity, message);
        }
        fragment.loadingView.setVisibility(View.GONE);
    }
}
