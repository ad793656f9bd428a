package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.ui.TopicBodyActivity;

/**
 * Builds the intent of a topic's page (TopicBodyActivity) from the topic or its id, with its group
 * when known.
 */
public class TopicBodyHelper {

    private TopicBodyHelper() {
    }

    public static Intent buildTopicBodyIntent(Context context, Topic topic, String topicId, Group group) {
        Bundle args = new Bundle();
        if (topic != null) {
            args.putParcelable("topic", topic);
            args.putInt("topicId", topic.getId());
        } else {
            args.putInt("topicId", Integer.parseInt(topicId));
        }
        if (group != null) {
            args.putParcelable("groupInfo", group);
            args.putString("groupId", group.getId());
        }
        Intent intent = new Intent(context, TopicBodyActivity.class);
        intent.putExtra("args", args);
        return intent;
    }
}
