/*
 * Runs the Alipay SDK payment on the fragment's shared single-thread executor, then reads the SDK
 * status on the main thread. PayFragment.startAliPay starts it with the server's msg object as a
 * string map. A confirmed status goes on to server verification, a pending one only shows a toast,
 * and any other status opens the failure dialog.
 */
package com.elnoren.mobile.pay.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.elnoren.mobile.pay.AliPayResult;
import com.fanzhou.util.ToastUtils;

import java.util.Map;

class AliPayTask extends AsyncTask<Void, Void, String> {
    final PayFragment fragment;
    final Map params;

    AliPayTask(PayFragment fragment, Map params) {
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    protected String doInBackground(Void... params) {
        return payWithAlipay(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleAlipayResult(result);
    }

    protected String payWithAlipay(Void... params) {
        // The signed order string the SDK needs is the sa entry of that map; a missing key gives
        // null.
        String sa = (String) this.params.get("sa");
        PayTask payTask = new PayTask(fragment.activity);
        return payTask.pay(sa, true);
    }

    protected void handleAlipayResult(String result) {
        AliPayResult payResult = new AliPayResult(result);
        String resultString = payResult.getResult();
        String resultStatus = payResult.getResultStatus();

        if (TextUtils.equals(resultStatus, "9000")) {//支付成功
            fragment.verifyPayResult(resultString);
        } else if (TextUtils.equals(resultStatus, "8000")) {
            // “8000”代表支付结果还在等待确认
            ToastUtils.showText(fragment.activity, "支付结果确认中");
        } else {
            // 其他值视为支付失败
            fragment.showPayResult(false, null);
        }
    }
}
