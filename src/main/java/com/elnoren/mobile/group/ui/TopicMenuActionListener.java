/*
 * Toolbar item handler that closes its popup if it is showing and then asks the fragment to move
 * the topic.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.Topic;

class TopicMenuActionListener implements View.OnClickListener {
    final GroupTopicListFragment owner;
    final PopupWindow popup;
    final Topic topic;

    TopicMenuActionListener(GroupTopicListFragment owner, PopupWindow popup, Topic topic) {
        this.owner = owner;
        this.popup = popup;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        owner.moveTopic(topic);
    }
}
