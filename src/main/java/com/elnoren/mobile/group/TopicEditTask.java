/*
 * Reuses all of TopicUploadTask's posting and only swaps the target for the edit-topic URL from
 * UrlBuilder.
 */
package com.elnoren.mobile.group;

import android.content.Context;

import com.elnoren.mobile.UrlBuilder;

/**
 * Posts the edit of a topic, sent like a new topic (with the topic's id and the urls of the images
 * it keeps).
 */
public class TopicEditTask extends TopicUploadTask {

    public TopicEditTask(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return UrlBuilder.getEditTopicUrl();
    }
}
