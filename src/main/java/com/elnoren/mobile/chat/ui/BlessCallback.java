/*
 * Sets the title field's hint to the blessing returned by the network task. It falls back to a
 * fixed default text when the request fails or the blessing is empty. sendRedPacket uses this hint
 * as the title when the user leaves the title blank.
 */
package com.elnoren.mobile.chat.ui;

import android.text.TextUtils;

import com.elnoren.mobile.chat.bean.RedPacketBless;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TData;

class BlessCallback extends BaseAsyncTask {
    private final CreateRedPacketFragment context;

    BlessCallback(CreateRedPacketFragment context) {
        this.context = context;
    }

    @Override
    public void onPostExecute(Object result) {
        TData tData = (TData) result;
        String bless;
        if (tData.getResult() == 1) {
            RedPacketBless data = (RedPacketBless) tData.getData();
            if (TextUtils.isEmpty(data.getBless())) {
                bless = "好好学习，天天向上";
            } else {
                bless = data.getBless();
            }
        } else {
            bless = "好好学习，天天向上";
        }
        this.context.viewHolder.etTitle.setHint(bless);
    }
}
