/*
 * Gathers live stream ids from every attachment of one topic and hands them to the fragment's live
 * manager. Each reply in the replies collector checks only its first attachment. An attachment
 * counts here when its chat course has type 4 and live parameters with a stream name.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.live.LiveId;
import com.elnoren.mobile.live.LiveParams;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class TopicLiveIdCollector implements Runnable {

    final TopicBodyFragment outer;
    final Topic topic;

    TopicLiveIdCollector(TopicBodyFragment outer, Topic topic) {
        this.outer = outer;
        this.topic = topic;
    }

    @Override
    public void run() {
        List<LiveId> tempList = new ArrayList<>();
        List<Attachment> mAttachments = topic.getAttachment();
        // A null or empty attachment list skips the loop but still reaches setLiveIds, so the
        // manager receives an empty list.
        if (mAttachments != null && !mAttachments.isEmpty()) {
            for (Attachment item : mAttachments) {
                AttChatCourse course = item.getAtt_chat_course();
                if (course == null) {
                    continue;
                }
                if (course.getType() != 4) {
                    continue;
                }
                LiveParams streamName = course.getLiveParams();
                if (streamName == null || StringUtils.isEmpty(streamName.getStreamName())) {
                    continue;
                }
                LiveId streamInfo = new LiveId();
                streamInfo.setStreamName(streamName.getStreamName());
                // Only the stream name and vdoid are copied; the other live parameters are not
                // carried into the LiveId.
                streamInfo.setVdoid(streamName.getVdoid());
                tempList.add(streamInfo);
            }
        }
        outer.liveManager.setLiveIds(tempList);
    }
}
