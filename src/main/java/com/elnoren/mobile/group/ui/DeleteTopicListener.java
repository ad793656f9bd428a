/*
 * Dialog button handler that deletes one topic through the fragment when clicked; the topic and
 * fragment are fixed at construction, and which button was pressed is ignored.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Topic;

class DeleteTopicListener implements DialogInterface.OnClickListener {
    final GroupTopicListFragment owner;
    final Topic topic;

    DeleteTopicListener(GroupTopicListFragment owner, Topic topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.deleteTopic(topic);
    }
}
