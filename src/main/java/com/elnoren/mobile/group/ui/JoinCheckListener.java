/*
 * Reacts to the steps of a join request started from GroupListFragment2. It shows and hides the
 * fragment's waitProgress, toasts the outcome, and reloads the group list after a request that
 * went through. Every callback hides the spinner.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.Group;
import com.fanzhou.to.TData;
import com.fanzhou.util.ToastUtils;

/**
 * The answer to a request to join a group that checks its members: the loading view while it is
 * sent, the server's words after, and the list loaded again once the request went through.
 */
class JoinCheckListener implements JoinRequestPopup.JoinRequestCallback {

    final GroupListFragment2 fragment;

    JoinCheckListener(GroupListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmitStart() {
        fragment.waitProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onJoinSucceeded(Group group, String message) {
        fragment.waitProgress.setVisibility(View.GONE);
        // Toasts go through fragment.activity and are skipped once the fragment is detached,
        // because the answer can arrive after it has left.
        if (fragment.isAdded()) {
            // A null or empty server message falls back to the default sent text.
            ToastUtils.showText(fragment.activity, message == null || message.length() == 0 ? "申请已发送" : message);
        }
        // The reload runs even when the fragment is no longer added.
        fragment.loadGroups(false);
    }

    @Override
    public void onResult(TData<String> requestData) {
        fragment.waitProgress.setVisibility(View.GONE);
        // Result 1 is success and shows nothing. A null answer only hides the spinner.
        if (requestData != null && requestData.getResult() != 1 && fragment.isAdded()) {
            ToastUtils.showText(fragment.activity, requestData.getErrorMsg());
        }
    }

    @Override
    public void onError(String message) {
        fragment.waitProgress.setVisibility(View.GONE);
        if (fragment.isAdded()) {
            ToastUtils.showText(fragment.activity, message);
        }
    }

    @Override
    public void onDismissed() {
        // Hides the spinner in case the popup closes without any other callback having done so.
        fragment.waitProgress.setVisibility(View.GONE);
    }
}
