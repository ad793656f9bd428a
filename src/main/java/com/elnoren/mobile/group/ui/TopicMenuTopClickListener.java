/*
 * Pin toggle in the topic toolbar: after closing the popup, a topic whose top flag is 1 is
 * unpinned, and any other value pins it.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.Topic;

class TopicMenuTopClickListener implements View.OnClickListener {
    final GroupTopicListFragment owner;
    final PopupWindow popup;
    final Topic topic;

    TopicMenuTopClickListener(GroupTopicListFragment owner, PopupWindow popup, Topic topic) {
        this.owner = owner;
        this.popup = popup;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }

        // The flag is read at click time, so it reflects the topic's state then. Example: top 0
        // leads to pinTopic.
        if (topic.getTop() == 1) {
            owner.unpinTopic(topic);
        } else {
            owner.pinTopic(topic);
        }
    }
}
