/*
 * Handles the result of toggling a topic's choice flag. The loading overlay is shown at start. On
 * status 1 the topic's choice flips, and TopicManager broadcasts the change before any check on
 * the fragment's lifecycle.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Topic;
import com.fanzhou.loader.Result;
import com.fanzhou.util.ToastUtils;

class TopicChoiceCallback implements TopicManager.TopicCallback {
    final TopicListFragment fragment;

    TopicChoiceCallback(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.elnoren.mobile.group.branch.TopicManager.TopicCallback
    public void onLoadStart(Topic topic) {
        this.fragment.loadingTransparentView.setVisibility(View.VISIBLE);
    }

    @Override // com.elnoren.mobile.group.branch.TopicManager.TopicCallback
    public void onLoadComplete(Topic topic, Result r) {
        if (r.getStatus() == 1) {
            // Flip rule: 0 becomes 1 and any other value becomes 0, so a choice of 2 ends as 0.
            if (topic.getChoice() == 0) {
                topic.setChoice(1);
                TopicManager.getInstance().notifyTopicChoiceChanged(topic);
            } else {
                topic.setChoice(0);
                TopicManager.getInstance().notifyTopicChoiceChanged(topic);
            }
        }
        // The topic and its broadcast are updated above even if this fragment has gone away; only
        // the overlay and the toast need an attached fragment with a live activity.
        if (this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing() || !this.fragment.isAdded() || this.fragment.isDetached()) {
            return;
        }
        this.fragment.loadingTransparentView.setVisibility(View.GONE);
        // Any status other than 0 or 1 hides the overlay and shows no message.
        if (r.getStatus() == 0) {
            ToastUtils.showText(this.fragment.getActivity(), r.getMessage());
        }
    }
}
