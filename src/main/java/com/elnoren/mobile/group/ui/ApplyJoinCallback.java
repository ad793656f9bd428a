/*
 * Reacts to the join-request popup by showing a toast on success or error, using a default text
 * when the message is empty. The start, result and dismiss hooks do nothing.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Group;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

class ApplyJoinCallback implements JoinRequestPopup.JoinRequestCallback {
    final GroupTopicListFragment fragment;

    ApplyJoinCallback(GroupTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmitStart() {

    }

    @Override
    public void onJoinSucceeded(Group group, String message) {
        // 保持申请状态
        group.setCheck(0);

        // An empty server message falls back to the fixed success text.
        if (StringUtils.isEmpty(message)) {
            message = "您的申请已发送成功";
        }
        ToastUtils.showText(fragment.activity, message);
    }

    @Override
    public void onResult(TData<String> data) {

    }

    @Override
    public void onDismissed() {

    }

    @Override
    public void onError(String error) {
        if (StringUtils.isEmpty(error)) {
            error = "请求发送失败";
        }
        ToastUtils.showText(fragment.activity, error);
    }
}
