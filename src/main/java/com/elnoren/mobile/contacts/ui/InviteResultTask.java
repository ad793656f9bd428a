/*
 * Shows the loading view, without its image, while the invitation is sent. Afterwards it toasts
 * the server message on success or the error on failure, each with a default text when empty, and
 * then hides the loading view.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.TextUtils;
import android.view.View;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

class InviteResultTask extends BaseAsyncTask {

    final SystemContactsFragment host;

    InviteResultTask(SystemContactsFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        host.loadingView.setVisibility(View.VISIBLE);
        host.loadingImage.setVisibility(View.GONE);
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        TMsg tMsg = (TMsg) result;
        // A null result skips the toast but still hides the loading view.
        if (tMsg != null) {
            String msg;
            if (tMsg.getResult() == 1) {
                // getMsg is cast to String, so a success message must be text.
                msg = (String) tMsg.getMsg();
                msg = TextUtils.isEmpty(msg) ? "发送邀请成功" : msg;
            } else {
                msg = tMsg.getErrorMsg();
                msg = TextUtils.isEmpty(msg) ? "发送邀请失败" : msg;
            }
            ToastUtils.show(host.context, msg);
        }
        host.loadingView.setVisibility(View.GONE);
    }
}
