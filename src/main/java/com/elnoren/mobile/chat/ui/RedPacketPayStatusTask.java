/*
 * Receives a red packet pay-status lookup result. The result is cast to TMsg, and only when its
 * result code is 1 is the payload read as RedPacketPayStatusInfo and its pay status compared with
 * 1.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.RedPacketPayStatusInfo;
import com.fanzhou.to.TMsg;
import com.fanzhou.task.BaseAsyncTask;

class RedPacketPayStatusTask extends BaseAsyncTask {
    final ChattingActivity activity;

    RedPacketPayStatusTask(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object tMsg) {
        TMsg msg = (TMsg) tMsg;
        if (msg.getResult() == 1) {
            RedPacketPayStatusInfo info = (RedPacketPayStatusInfo) msg.getMsg();
            if (info.getPayStatus() == 1) {

            }
        }
    }
}
