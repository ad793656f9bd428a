/*
 * Starts the payment screen from a page request and reacts when it returns. execute parses the
 * order JSON, keeps the category and return type in fields, and launches PayFragment for a result.
 * onActivityResult then reads those fields to either call the page's CLIENT_OPEN_PAY callback or
 * close the hosting activity. The fields hold only the latest request, so a second call made
 * before the result comes back decides how the first one is handled.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnoren.mobile.pay.ui.PayFragment;
import com.fanzhou.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付协议
 */
public class OpenPayProtocol extends JsProtocolBase {

    /**
     * The string's hash is shifted right by 17 bits, which keeps the code between -16384 and
     * 16383.
     */
    public final static int payRequestCode = "OpenPayJsProtocalExecutor".hashCode() >> 17;

    private int payCategory;
    private int returnType;// 1 表示回调h5, 其他值表示关闭当前页面

    public OpenPayProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_PAY";
    }

    @Override
    public void execute(String data) {
        startPay(data);
    }

    private void startPay(String data) {
        // Empty data or unparsable JSON starts nothing, and missing keys read as 0 or an empty
        // string.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                int money = jsonObject.optInt("money");
                String orderInfo = jsonObject.optString("orderInfo");
                String orderTitle = jsonObject.optString("orderTitle");
                payCategory = jsonObject.optInt("category");           //此值用于确认支付结果之后的下一步
                returnType = jsonObject.optInt("returntype");
                Intent intent = new Intent(activity, PayFragment.class);
                Bundle bundle = new Bundle();
                bundle.putInt("money", money);
                bundle.putString("orderInfo", orderInfo);
                bundle.putString("orderTitle", orderTitle);
                bundle.putInt("category", payCategory);
                intent.putExtras(bundle);
                startActivityForResult(intent, payRequestCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == payRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (returnType == 1) {
                    //returnType = 1, 则回调h5
                    webClient.notifyJsCallback("CLIENT_OPEN_PAY");
                } else {
                    //否则关闭当前页面
                    if (payCategory != 3) {
                        Intent intent = new Intent();
                        intent.putExtra("paySuccess", true);
                        // The paySuccess extra is what OpenUrlProtocol.onActivityResult checks
                        // before firing CLIENT_OPEN_PAY in the page that opened this one.
                        activity.setResult(Activity.RESULT_OK,intent);
                    }
                    activity.finish();
                }
            }
        }
    }

}
