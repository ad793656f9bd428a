package com.elnoren.mobile.group.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elnoren.mobile.group.branch.GroupManager;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * Drives the join check for the group page. The right button is disabled and a loading view shown
 * while the check runs. A passed check updates the cached group and asks the group list and other
 * screens to refresh.
 */
class JoinGroupCallback implements JoinChecker.JoinCheckCallback {
    final GroupTopicListFragment fragment;

    JoinGroupCallback(GroupTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckStart() {
        // Disabled so the button cannot be tapped again while a check is running.
        fragment.btnRight2.setEnabled(false);
        fragment.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckFinished() {
        fragment.btnRight2.setEnabled(true);
        fragment.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onCheckPassed() {
        // 加入群操作
        fragment.group.setStatus_join(1);
        // The member count is raised locally, for example from 20 to 21, before updateRightButtons
        // redraws the buttons from the new join status.
        fragment.group.setMem_count(fragment.group.getMem_count() + 1);
        fragment.updateRightButtons();

        ToastUtils.showText(fragment.activity, "欢迎加入" + fragment.group.getName() + "小组，快去留下你的足迹吧");

        // 通知小组列表刷新
        GroupManager.getInstance(fragment.activity).loadGroupList((FragmentActivity) fragment.activity, GroupManager.LoadMode.REFRESH);
        // 通知应用超市刷新
        fragment.sendGroupMarketBroadcast();
        fragment.sendWebAppViewerBroadcast();
    }

    @Override
    public void onResult(TData<String> data) {
    }

    @Override
    public void onError(String error) {
        // Empty error text is replaced by the fixed failure message.
        if (StringUtils.isEmpty(error)) {
            error = "加入小组失败";
        }
        ToastUtils.showText(fragment.activity, error);
    }
}
