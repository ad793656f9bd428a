/*
 * Handles the result of pinning or unpinning a topic. The loading overlay is shown at start. On
 * status 1 the topic's top flag flips, and TopicManager broadcasts the change before any check on
 * whether the fragment can still be updated.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Topic;
import com.fanzhou.loader.Result;
import com.fanzhou.util.ToastUtils;

class TopicTopCallback implements TopicManager.TopicCallback {
    final TopicListFragment fragment;

    TopicTopCallback(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.elnoren.mobile.group.branch.TopicManager.TopicCallback
    public void onLoadStart(Topic topic) {
        this.fragment.loadingTransparentView.setVisibility(View.VISIBLE);
    }

    @Override // com.elnoren.mobile.group.branch.TopicManager.TopicCallback
    public void onLoadComplete(Topic topic, Result r) {
        if (r.getStatus() == 1) {
            // Flip rule: 0 becomes 1 and any other value becomes 0, so a top of 2 ends as 0.
            if (topic.getTop() == 0) {
                topic.setTop(1);
                TopicManager.getInstance().notifyTopicTopChanged(topic);
            } else {
                topic.setTop(0);
                TopicManager.getInstance().notifyTopicTopChanged(topic);
            }
        }
        // The overlay and the toast need an attached fragment whose activity is not finishing; the
        // topic update above does not.
        if (this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing() || !this.fragment.isAdded() || this.fragment.isDetached()) {
            return;
        }
        this.fragment.loadingTransparentView.setVisibility(View.GONE);
        // Only status 0 shows the result message; other non-success statuses just hide the
        // overlay.
        if (r.getStatus() == 0) {
            ToastUtils.showText(this.fragment.getActivity(), r.getMessage());
        }
    }
}
