/*
 * Opens the detail page of the topic's group on tap. It passes that group's id, bbs id and name,
 * taken from the topic captured at bind time.
 */
package com.elnoren.mobile.group;

import android.view.View;

import com.elnoren.mobile.group.branch.GroupDetailLauncher;

class GroupClickListener implements View.OnClickListener {
    final AttachmentTopicView owner;
    final AttTopic topic;

    GroupClickListener(AttachmentTopicView owner, AttTopic topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        GroupDetailLauncher.launch(owner.getContext(),topic.getAtt_group().getId(), topic.getAtt_group().getBbsId(),
                topic.getAtt_group().getName());
    }
}
