/*
 * Callback for the group list fragment's join-request popup. The fragment's wait view is shown
 * when a request is submitted and hidden on every outcome, dismissal included. Success shows a
 * message and reloads the groups with false. A result other than 1 shows the server's error text,
 * and an error shows its message. Every toast is skipped once the fragment has left its activity,
 * so no text is shown without an attached screen.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.JoinRequestPopup;
import com.fanzhou.to.TData;
import com.fanzhou.util.ToastUtils;

/**
 * The answer to a request to join a group that checks its members.
 */
class JoinRequestCallback implements JoinRequestPopup.JoinRequestCallback {
    final GroupListInNoteFragment fragment;

    JoinRequestCallback(GroupListInNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmitStart() {
        fragment.waitView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onJoinSucceeded(Group group, String message) {
        fragment.waitView.setVisibility(View.GONE);
        if (fragment.isAdded()) {
            // A null or empty message falls back to a fixed text.
            ToastUtils.showText(fragment.activity, message == null || message.length() == 0 ? "申请已发送" : message);
        }
        // The reload runs even when the fragment is detached and the toast was skipped.
        fragment.loadGroups(false);
    }

    @Override
    public void onResult(TData<String> requestData) {
        fragment.waitView.setVisibility(View.GONE);
        // A result of 1 counts as success and shows nothing; a null requestData also shows
        // nothing.
        if (requestData != null && requestData.getResult() != 1 && fragment.isAdded()) {
            ToastUtils.showText(fragment.activity, requestData.getErrorMsg());
        }
    }

    @Override
    public void onError(String message) {
        fragment.waitView.setVisibility(View.GONE);
        if (fragment.isAdded()) {
            ToastUtils.showText(fragment.activity, message);
        }
    }

    @Override
    public void onDismissed() {
        // Hiding here also clears the wait view when the popup closes without any answer.
        fragment.waitView.setVisibility(View.GONE);
    }
}
