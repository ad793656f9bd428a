/*
 * Asks the server to sign the order for the chosen method, then routes the reply. The post runs on
 * the fragment's shared executor. On the main thread, a reply other than result 1 shows a failure
 * dialog with the server's errorMsg. On result 1, the msg object goes to the WeChat SDK or the
 * Alipay task, or wallet success is reported at once. The loading view is hidden 1.5 seconds after
 * every reply, including empty ones.
 */
package com.elnoren.mobile.pay.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.HttpRequestUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

class PayQueryTask extends AsyncTask<Void, Void, String> {
    final PayFragment fragment;
    final int payType;

    PayQueryTask(PayFragment fragment, int payType) {
        this.fragment = fragment;
        this.payType = payType;
    }

    @Override
    protected String doInBackground(Void... params) {
        return sendPayQuery(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleQueryResult(result);
    }

    protected String sendPayQuery(Void... params) {
        String url = UrlBuilder.signatureUrl();
        // A null return makes handleQueryResult do nothing except schedule the hiding of the
        // loading view.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String result = null;
        JSONObject jsonObject = null;
        // Any exception while parsing orderInfo or posting, including one from a null orderInfo,
        // is printed and leaves result null.
        try {
            jsonObject = new JSONObject(fragment.orderInfo);
            // versionType is fixed at 1 and type is the method code. The four order fields are
            // copied from orderInfo, with missing ones becoming empty strings through optString,
            // and uuid is the fragment's fixed request id.
            ArrayList formParams = UrlBuilder.toNameValuePairs(
                    new String[]{
                            "versionType",
                            "type",
                            "params",
                            "chparams",
                            "params_sign",
                            "chparams_sign",
                            "uuid"
                    },
                    new String[]{
                            "1",
                            payType + "",
                            jsonObject.optString("params"),
                            jsonObject.optString("chparams"),
                            jsonObject.optString("params_sign"),
                            jsonObject.optString("chparams_sign"),
                            fragment.requestUuid
                    });
            result = HttpRequestUtils.post(url, formParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void handleQueryResult(String result) {
        // Posted before any early return, so the loading view disappears even when the reply is
        // empty or cannot be parsed.
        fragment.handler.postDelayed(new HideLoadingRunnable(this), 1500);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            int flag = jsonObject.optInt("result");
            // A missing result key reads as 0 and counts as a failure.
            if (flag != 1) {// 失败
                String errorMsg = jsonObject.optString("errorMsg");
                fragment.showPayResult(false, errorMsg);
            } else {// 成功
                JSONObject msgJsonObj = jsonObject.optJSONObject("msg");
                // A success reply without a msg object ends here with no dialog or toast.
                if (msgJsonObj == null) {
                    return;
                }
                if (payType == 1) {
                    fragment.startWxPay(msgJsonObj);
                } else if (payType == 2) {
                    Type type = new HashMapTypeToken(this).getType();
                    Map<String, String> params = (Map<String, String>) JsonHelper.getInstance().fromJson(msgJsonObj.toString(), type);
                    fragment.startAliPay(params);
                } else if(payType == 3){
                    fragment.showPayResult(true, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment.showPayResult(false, null);
        }
    }
}
