/*
 * Join request callback for the group list; only success and error change anything, and both end
 * in a toast on the fragment's context.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.JoinRequestPopup;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

class GroupShareCallback implements JoinRequestPopup.JoinRequestCallback {
    final GroupListFragment fragment;

    GroupShareCallback(GroupListFragment groupListFragment) {
        this.fragment = groupListFragment;
    }

    public void onResult(TData<String> tData) {
    }

    public void onSubmitStart() {
    }

    public void onDismissed() {
    }

    public void onJoinSucceeded(Group group, String message) {
        // Check is set to 0 before the adapter refresh, so the row is redrawn with the updated
        // value.
        group.setCheck(0);
        fragment.adapter.notifyDataSetChanged();
        // An empty message falls back to a fixed success text; onError falls back to a fixed
        // failure text in the same way.
        if (StringUtils.isEmpty(message)) {
            message = "您的申请已发送成功";
        }
        ToastUtils.showText(fragment.context, message);
    }

    public void onError(String message) {
        if (StringUtils.isEmpty(message)) {
            message = "请求发送失败";
        }
        ToastUtils.showText(fragment.context, message);
    }
}
