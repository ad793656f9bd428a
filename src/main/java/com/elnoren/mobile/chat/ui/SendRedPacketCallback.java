/*
 * Handles the order response from sendRedPacket. On success it stores the order as the packet
 * attachment, puts its params and signature into a JSON string, and launches the payment screen
 * with REQUEST_CODE_PAY. onActivityResult can then finish with the attachment. On failure it shows
 * the server message or a default one.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.chat.RedPacketForPay;
import com.elnoren.mobile.pay.ui.PayFragment;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SendRedPacketCallback extends BaseAsyncTask {
    private final CreateRedPacketFragment context;

    SendRedPacketCallback(CreateRedPacketFragment context) {
        this.context = context;
    }

    @Override
    public void onPostExecute(Object result) {
        if (ImageDisplayUtil.isActivityFinished(this.context.activity)) {
            return;
        }
        this.context.viewHolder.loadingView.setVisibility(View.GONE);
        TMsg tMsg = (TMsg) result;
        if (tMsg.getResult() == 1) {
            RedPacketForPay pay = (RedPacketForPay) tMsg.getMsg();
            this.context.attRedPacket = pay;
            JSONObject obj = new JSONObject();
            try {
                obj.put("params", pay.getParams());
                obj.put("params_sign", pay.getParams_sign());
                String payInfo = obj.toString();
                Intent intent = new Intent(this.context.activity, PayFragment.class);
                Bundle bundle = new Bundle();
                // The amount is passed in cents, taken from totalFee.
                bundle.putInt("money", this.context.totalFee);
                bundle.putString("orderInfo", payInfo);
                bundle.putString("orderTitle", "发红包");
                bundle.putInt("category", 3);
                intent.putExtras(bundle);
                this.context.launchForResult(intent, CreateRedPacketFragment.REQUEST_CODE_PAY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cleared after a successful order so the next send starts a new request.
            this.context.uuid = null;
        } else {
            String errMsg = tMsg.getErrorMsg();
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "创建红包失败";
            }
            ToastUtils.showText(this.context.activity, errMsg);
        }
    }
}
