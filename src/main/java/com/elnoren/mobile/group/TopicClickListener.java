/*
 * Opens the topic body for the captured topic on tap, using the owner's context field. It passes
 * the group id as a string, two null arguments and the topic's id.
 */
package com.elnoren.mobile.group;

import android.view.View;

import com.elnoren.mobile.group.ui.TopicBodyFragment;

class TopicClickListener implements View.OnClickListener {
    final AttachmentTopicView owner;
    final AttTopic topic;

    TopicClickListener(AttachmentTopicView owner, AttTopic topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        TopicBodyFragment.launchTopicBody(owner.context, topic.getAtt_group().getId() + "", null, null, topic.getId());
    }
}
