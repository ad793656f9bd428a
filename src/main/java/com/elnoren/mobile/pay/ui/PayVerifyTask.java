/*
 * Main-thread callback for the Alipay result verification posted by PayFragment.verifyPayResult.
 * It hides the loading view, then shows success when the server returns result 1, or otherwise
 * failure with the server's error message.
 */
package com.elnoren.mobile.pay.ui;

import android.view.View;

import com.fanzhou.to.TMsg;
import com.fanzhou.task.BaseAsyncTask;

class PayVerifyTask extends BaseAsyncTask {
    final PayFragment fragment;

    PayVerifyTask(PayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        fragment.loadingView.setVisibility(View.GONE);
        TMsg tMsg = (TMsg) result;
        if (tMsg.getResult() == 1) {
            fragment.showPayResult(true, null);
        } else {
            String errorMsg = tMsg.getErrorMsg();
            fragment.showPayResult(false, errorMsg);
        }
    }
}
