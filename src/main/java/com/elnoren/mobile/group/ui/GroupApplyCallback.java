/*
 * Reacts to the join-request popup for a group. On success it sets the group's check value to 0
 * and toasts the message; on error it toasts the error. Both fall back to a fixed text when the
 * message is empty. The other callbacks do nothing.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Group;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

class GroupApplyCallback implements JoinRequestPopup.JoinRequestCallback {

    final GroupApplyHelper owner;

    GroupApplyCallback(GroupApplyHelper owner) {
        this.owner = owner;
    }
    @Override
    public void onSubmitStart() {

    }

    @Override
    public void onJoinSucceeded(Group group, String msg) {
        // The check value is set on the passed group object itself, so every holder of that
        // instance sees 0.
        group.setCheck(0);

        String message = msg;
        if (StringUtils.isEmpty(message)) {
            message = "您的申请已发送成功";
        }

        ToastUtils.showText(owner.context, message);
    }

    @Override
    public void onError(String msg) {
        String message = msg;
        if (StringUtils.isEmpty(message)) {
            message = "请求发送失败";
        }
        ToastUtils.showText(owner.context, message);
    }

    @Override
    public void onResult(TData<String> result) {

    }

    @Override
    public void onDismissed() {

    }
}
