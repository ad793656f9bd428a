/*
 * Handles the limits config load. It shows the loading view while the request runs, then, if the
 * activity is still open, stores the returned config on the fragment, or an empty config on
 * failure. A zero fee or size is replaced by 20000 cents (with matching display text) or 200
 * packets. The keyboard then opens on the count field.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.bean.RedPacketCfg;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TData;
import com.fanzhou.util.ImageDisplayUtil;

class RedPacketCfgCallback extends BaseAsyncTask {
    private final CreateRedPacketFragment context;

    RedPacketCfgCallback(CreateRedPacketFragment context) {
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        this.context.viewHolder.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        // Skips all UI work once the activity is finishing, leaving redPacketCfg unassigned.
        if (ImageDisplayUtil.isActivityFinished(this.context.activity)) {
            return;
        }
        this.context.viewHolder.loadingView.setVisibility(View.GONE);
        TData response = (TData) result;
        if (response.getResult() == 1) {
            this.context.redPacketCfg = (RedPacketCfg) response.getData();
        } else {
            this.context.redPacketCfg = new RedPacketCfg();
        }
        if (this.context.redPacketCfg.getFee() == 0) {
            this.context.redPacketCfg.setFee(20000);
            this.context.redPacketCfg.setFormartFee("200元");
        }
        if (this.context.redPacketCfg.getSize() == 0) {
            this.context.redPacketCfg.setSize(200);
        }
        this.context.showSoftInput(this.context.viewHolder.etCount);
    }
}
