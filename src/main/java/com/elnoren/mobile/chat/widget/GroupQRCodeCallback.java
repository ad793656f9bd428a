/*
 * Receives the result of the group invite-code request for the owning header.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

import com.elnoren.mobile.chat.ImInviteCodeInfo;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TData;
import com.fanzhou.util.ToastUtils;

/**
 * The group's invite code and QR code came: they show under the QR switch.
 */
class GroupQRCodeCallback extends BaseAsyncTask {
    final ConversationInfoHeader owner;

    GroupQRCodeCallback(ConversationInfoHeader owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result) {
        TData<?> data = (TData<?>) result;
        // Success needs a result code of 1 and an ImInviteCodeInfo payload; a null payload fails
        // the instanceof check.
        if (data != null && data.getResult() == 1 && data.getData() instanceof ImInviteCodeInfo) {
            owner.inviteCodeInfo = (ImInviteCodeInfo) data.getData();
            owner.setInviteInfo(owner.inviteCodeInfo);
            owner.qrCodeDetailView.setVisibility(View.VISIBLE);
        } else {
            // On failure, shows the server's error message, or a fixed message when there is none.
            ToastUtils.showText(owner.getContext(), data == null || data.getErrorMsg() == null
                    ? "获取群二维码失败" : data.getErrorMsg());
        }
    }
}
