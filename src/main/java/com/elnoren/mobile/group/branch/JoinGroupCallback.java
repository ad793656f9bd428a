/*
 * Drives the fragment's UI during a join check. The topic button is disabled and the loading view
 * shown from start to finish. On success, the join is applied to the local group without reloading
 * it, and on error a message is shown.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.ui.JoinChecker;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

class JoinGroupCallback implements JoinChecker.JoinCheckCallback {
    final GroupDetailFragment owner;

    JoinGroupCallback(GroupDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckStart() {
        owner.topicButton.setEnabled(false);
        owner.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(TData<String> result) {

    }

    @Override
    public void onCheckFinished() {
        owner.topicButton.setEnabled(true);
        owner.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onCheckPassed() {
        // Marks the group joined and adds one to the member count locally, for example 20 to 21.
        // updateJoinButton then swaps "加入" for the new-topic button.
        owner.group.setStatus_join(1);
        int memCount = owner.group.getMem_count();
        memCount++;
        owner.group.setMem_count(memCount);

        owner.updateJoinButton();

        ToastUtils.showText(owner.context, "欢迎加入" + owner.group.getName() + "小组，快去留下你的足迹吧");

        // The group list is refreshed and two broadcasts are sent so other screens see the new
        // membership.
        GroupManager.getInstance(owner.context).loadGroupList(owner.context,GroupManager.LoadMode.REFRESH);
        // 加入小组后，刷新小组集市
        owner.sendSupermarketBroadcast();
        owner.sendViewerBroadcast();
    }

    @Override
    public void onError(String error) {
        // An empty error message falls back to a default failure text.
        if (StringUtils.isEmpty(error)) {
            error = "加入小组失败";
        }
        ToastUtils.showText(owner.context, error);
    }
}
