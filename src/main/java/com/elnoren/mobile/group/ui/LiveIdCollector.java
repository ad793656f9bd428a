/*
 * Collects live stream identifiers from a list of topics and hands them to the fragment's live
 * manager so it can load their live status in one call.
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

class LiveIdCollector implements Runnable {
    final GroupTopicListFragment owner;
    final List topics;

    LiveIdCollector(GroupTopicListFragment owner, List topics) {
        this.owner = owner;
        this.topics = topics;
    }

    @Override
    public void run() {
        List<LiveId> liveIds = new ArrayList<>();
        AttChatCourse tempCourse;
        LiveParams liveParams;
        // The raw list is cast per element; any element that is not a Topic throws
        // ClassCastException here.
        for (Topic topic : (List<Topic>)topics) {
            List<Attachment> attachments = topic.getAttachment();
            if (attachments != null && !attachments.isEmpty()) {
                // Only the first attachment of each topic is examined; later attachments are never
                // looked at.
                tempCourse = attachments.get(0).getAtt_chat_course();
                // Only course attachments of type 4 are collected; a missing course or any other
                // type skips the topic.
                if (tempCourse == null || tempCourse.getType() != 4) {
                    continue;
                }

                liveParams = tempCourse.getLiveParams();
                // Entries without live params or with an empty stream name are skipped, so every
                // LiveId sent has a stream name.
                if (liveParams == null || StringUtils.isEmpty(liveParams.getStreamName())) {
                    continue;
                }

                LiveId liveId = new LiveId();
                liveId.setStreamName(liveParams.getStreamName());
                liveId.setVdoid(liveParams.getVdoid());
                liveIds.add(liveId);
            }
        }
        // Called even when no topic matched, in which case an empty list is passed.
        owner.liveManager.loadLiveStatus(liveIds);
    }
}
