/*
 * Handles the result of a topic delete request. The loading overlay is shown when the request
 * starts. On status 1 TopicManager is told through notifyTopicDeleted, before any lifecycle check.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Topic;
import com.fanzhou.loader.Result;
import com.fanzhou.util.ToastUtils;

class TopicDeleteCallback implements TopicManager.TopicCallback {
    final TopicListFragment fragment;

    TopicDeleteCallback(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.elnoren.mobile.group.branch.TopicManager.TopicCallback
    public void onLoadStart(Topic topic) {
        this.fragment.loadingTransparentView.setVisibility(View.VISIBLE);
    }

    @Override // com.elnoren.mobile.group.branch.TopicManager.TopicCallback
    public void onLoadComplete(Topic topic, Result result) {
        if (result.getStatus() == 1) {
            TopicManager.getInstance().notifyTopicDeleted(topic);
        }
        // The fragment is updated only while it is attached and its activity is not finishing.
        if (this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing() || !this.fragment.isAdded() || this.fragment.isDetached()) {
            return;
        }
        this.fragment.loadingTransparentView.setVisibility(View.GONE);
        // Only status 0 shows the result message; any other non-success status just hides the
        // overlay.
        if (result.getStatus() == 0) {
            ToastUtils.showText(this.fragment.getActivity(), result.getMessage());
        }
    }
}
