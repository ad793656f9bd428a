/*
 * Choice toggle in the topic toolbar: after closing the popup, it calls dimTopic when the topic's
 * choice flag is 1 and highlightTopic for any other value.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.Topic;

class TopicMenuChoiceListener implements View.OnClickListener {
    final GroupTopicListFragment owner;
    final PopupWindow popup;
    final Topic topic;

    TopicMenuChoiceListener(GroupTopicListFragment owner, PopupWindow popup, Topic topic) {
        this.owner = owner;
        this.popup = popup;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }

        // The flag is read at click time. Example: choice 0 or 2 both lead to highlightTopic.
        if (topic.getChoice() == 1) {
            owner.dimTopic(topic);
        } else {
            owner.highlightTopic(topic);
        }
    }
}
