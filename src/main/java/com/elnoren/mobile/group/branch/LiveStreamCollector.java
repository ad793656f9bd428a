/*
 * Runnable that collects live streams from a list of topics and registers them with the fragment's
 * liveController. A topic counts only when its first attachment has a chat course of type 4 whose
 * LiveParams carry a non-empty stream name. Each such topic yields one LiveId holding that stream
 * name and its vdoid.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.live.LiveId;
import com.elnoren.mobile.live.LiveParams;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class LiveStreamCollector implements Runnable {
    final List topics;
    final TopicListFragment fragment;

    LiveStreamCollector(TopicListFragment fragment, List topics) {
        this.fragment = fragment;
        this.topics = topics;
    }

    @Override // java.lang.Runnable
    public void run() {
        List<LiveId> list = new ArrayList<>();
        // The raw list is cast without a check, so an element that is not a Topic throws
        // ClassCastException here.
        for (Topic topic : (List<Topic>) this.topics) {
            List<Attachment> attachments = topic.getAttachment();
            if (attachments != null && !attachments.isEmpty()) {
                // Attachments after the first are never looked at.
                Attachment attachment = attachments.get(0);
                AttChatCourse course = attachment.getAtt_chat_course();
                if (course != null && course.getType() == 4) {
                    LiveParams params = course.getLiveParams();
                    if (params != null && !StringUtils.isEmpty(params.getStreamName())) {
                        LiveId liveId = new LiveId();
                        liveId.setStreamName(params.getStreamName());
                        liveId.setVdoid(params.getVdoid());
                        list.add(liveId);
                    }
                }
            }
        }
        // addLives is called even when nothing matched, and then it receives an empty list.
        this.fragment.liveController.addLives(list);
    }
}
