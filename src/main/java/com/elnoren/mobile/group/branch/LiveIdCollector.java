/*
 * Builds the list of live streams found in the given dynamic items and hands it to the fragment's
 * liveStatusManager in one addLives call, even when the list is empty. Each item contributes at
 * most one stream.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.live.LiveId;
import com.elnoren.mobile.live.LiveParams;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class LiveIdCollector implements Runnable {
    final GroupListFragment fragment;
    final List groups;

    LiveIdCollector(GroupListFragment groupListFragment, List list) {
        this.fragment = groupListFragment;
        this.groups = list;
    }

    public void run() {
        List arrayList = new ArrayList();
        for (DynamicDataInfo info : (List<DynamicDataInfo>) groups) {
            List<Attachment> attachment = info.getTopic().getAttachment();
            // Only the first attachment of each topic is inspected; later attachments never add a
            // stream.
            if (!(attachment == null || attachment.isEmpty())) {
                AttChatCourse attChatCourse = attachment.get(0).getAtt_chat_course();
                // Only a chat course of type 4 with a non-empty stream name yields a LiveId, which
                // copies the stream name and vdoid.
                if (attChatCourse != null && attChatCourse.getType() == 4) {
                    LiveParams liveParams = attChatCourse.getLiveParams();
                    if (liveParams != null && !StringUtils.isEmpty(liveParams.getStreamName())) {
                        LiveId liveId = new LiveId();
                        liveId.setStreamName(liveParams.getStreamName());
                        liveId.setVdoid(liveParams.getVdoid());
                        arrayList.add(liveId);
                    }
                }
            }
        }
        fragment.liveStatusManager.addLives(arrayList);
    }
}
