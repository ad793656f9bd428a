/*
 * Scans a list of topic replies for live-stream attachments and hands the resulting LiveId list to
 * the fragment's liveHelper. The replies arrive as a raw List and are cast to TopicReply while
 * iterating, so any other element type fails with a ClassCastException.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.live.LiveId;
import com.elnoren.mobile.live.LiveParams;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class CollectLiveIdsTask implements Runnable {
    final NoticeDetailFragment owner;
    final List replies;

    CollectLiveIdsTask(NoticeDetailFragment owner, List replies) {
        this.owner = owner;
        this.replies = replies;
    }

    @Override
    public void run() {
        List<LiveId> list = new ArrayList();
        List<Attachment> attachments = new ArrayList<>();
        for (TopicReply reply : (List<TopicReply>) replies) {
            List<Attachment> attachmentList = reply.getAttachment();
            if (attachmentList != null && !attachmentList.isEmpty()) {
                // only the first attachment of a reply can carry a live course
                AttChatCourse attChatCourse = attachmentList.get(0).getAtt_chat_course();
                // Only course attachments of type 4 are considered; attachments of any other type
                // are skipped without notice.
                if (attChatCourse != null && attChatCourse.getType() == 4) {
                    LiveParams liveParams = attChatCourse.getLiveParams();
                    // A reply whose live parameters are missing or have an empty stream name adds
                    // nothing, so the list handed over may be empty.
                    if (liveParams != null && !StringUtils.isEmpty(liveParams.getStreamName())) {
                        LiveId liveId = new LiveId();
                        liveId.setStreamName(liveParams.getStreamName());
                        liveId.setVdoid(liveParams.getVdoid());
                        list.add(liveId);
                    }
                }
            }
        }
        owner.liveHelper.setLiveIds(list);
    }
}
