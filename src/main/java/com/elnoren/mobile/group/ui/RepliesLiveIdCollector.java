/*
 * Builds the list of live stream ids found in a set of replies and hands it to the fragment's live
 * manager. Only the first attachment of each reply is checked. That attachment counts when it
 * carries a chat course of type 4 whose live parameters name a stream.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.live.LiveId;
import com.elnoren.mobile.live.LiveParams;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class RepliesLiveIdCollector implements Runnable {

    final TopicBodyFragment outer;
    /**
     * Raw list that run casts to TopicReply items; an element of another type throws
     * ClassCastException while iterating.
     */
    final List replies;

    RepliesLiveIdCollector(TopicBodyFragment outer, List replies) {
        this.outer = outer;
        this.replies = replies;
    }

    @Override
    public void run() {
        List<LiveId> tempList = new ArrayList<>();
        List<AttChatCourse> tempCourses = new ArrayList<>();
        for (TopicReply data : (List<TopicReply>) replies) {
            if (data.getAttachment() == null || data.getAttachment().isEmpty()) {
                continue;
            }
            AttChatCourse course = data.getAttachment().get(0).getAtt_chat_course();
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
            // Only the stream name and vdoid are copied into the new LiveId.
            LiveId streamInfo = new LiveId();
            streamInfo.setStreamName(streamName.getStreamName());
            streamInfo.setVdoid(streamName.getVdoid());
            tempList.add(streamInfo);
        }
        // Called even when nothing matched, so a set of replies without live attachments passes an
        // empty list.
        outer.liveManager.setLiveIds(tempList);
    }
}
