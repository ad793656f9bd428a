/*
 * Opens the topic attached to a lesson slide when its image is tapped. It acts only when the
 * slide's active has getActive_type() equal to "5" and carries a non-null ActiveTopic. It then
 * starts a topic-body screen for the getXzid() value, and the topic's getSfbt() flag chooses which
 * of two intent builders is used.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.fanya.common.model.ActiveTopic;
import com.elnoren.mobile.group.branch.TopicBodyHelper;
import com.elnoren.mobile.group.ui.TopicBodyFragment;
import com.fanzhou.util.StringUtils;

class ActiveTopicClickListener implements View.OnClickListener {
    final LessonPptFragment fragment;

    ActiveTopicClickListener(LessonPptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (StringUtils.isEqual(fragment.active.getActive_type(),
                "5")) {
            ActiveTopic topic = fragment.active.getOtherinfo();
            if (topic != null) {
                String topicId = topic.getXzid();
                String userId = topic.getHtid();
                topic.getType();
                // When getSfbt() is 1, the getHtid() string goes through Integer.valueOf, which
                // throws NumberFormatException unless it is a decimal integer. Any other getSfbt()
                // value uses the other builder, and that intent also carries hideRight set to
                // true.
                if (topic.getSfbt() == 1) {
                    Intent intent = TopicBodyFragment.buildTopicBodyIntent(fragment.activity,
                            null,
                            topicId,
                            null,
                            Integer.valueOf(userId));
                    fragment.activity.startActivity(intent);
                } else {
                    Intent intent = TopicBodyHelper.buildTopicBodyIntent(fragment.activity,
                            null,
                            topicId,
                            null);
                    intent.putExtra("hideRight", true);
                    // This branch starts the screen through the fragment, while the branch above
                    // starts it through the host activity.
                    fragment.startActivity(intent);
                }
            }
        }
    }
}
