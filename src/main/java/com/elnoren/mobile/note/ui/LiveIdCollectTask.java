/*
 * Runnable that scans topic replies for live-stream attachments and passes their ids to the
 * owner's liveManager. Only the first attachment of each reply is checked, and only when its
 * chat-course type is 4 and it has LiveParams with a non-blank stream name. loadLiveStatus is
 * always called once, even with an empty list.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.live.LiveId;
import com.elnoren.mobile.live.LiveParams;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class LiveIdCollectTask implements Runnable {
    final NoteBodyFragment owner;
    final List replies;

    LiveIdCollectTask(NoteBodyFragment owner, List replies) {
        this.owner = owner;
        this.replies = replies;
    }

    @Override
    public void run() {
        List<LiveId> liveIds = new ArrayList<LiveId>();
        List<String> vdos = new ArrayList<String>();
        // The raw replies list is cast to TopicReply, so every element must be a TopicReply.
        for (TopicReply reply : (List<TopicReply>) replies) {
            List<Attachment> als = reply.getAttachment();
            if (als == null || als.isEmpty()) {
                continue;
            }

            AttChatCourse attseria = als.get(0).getAtt_chat_course();
            if (attseria == null || attseria.getType() != 4) {
                continue;
            }

            LiveParams liveParams = attseria.getLiveParams();
            // A LiveId holds the stream name and vdoid; entries whose stream name is blank are
            // skipped.
            if (liveParams != null && !StringUtils.isBlank(liveParams.getStreamName())) {
                LiveId liveId = new LiveId();
                liveId.setStreamName(liveParams.getStreamName());
                liveId.setVdoid(liveParams.getVdoid());
                liveIds.add(liveId);
            }
        }
        owner.liveManager.loadLiveStatus(liveIds);
    }
}
