/*
 * After a topic is published, collects the ids of its red packet attachments and sends them to
 * RedPaperUtils.post, together with the topic's id and title. post makes one entry per id. Nothing
 * is sent when the topic or the list is null, or when no attachment qualifies.
 */
package com.elnoren.mobile.redpaper;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the red packets of a new topic to it, so the packets show where they were sent.
 */
public class RedPaperHelper {

    /** For every red packet attachment (type 19), tells the server the topic it belongs to. */
    public static void onTopicPublished(Group group, Topic topic, ArrayList<Attachment> attachments) {
        if (topic == null || attachments == null) {
            return;
        }
        List<String> ids = new ArrayList<String>();
        for (Attachment attachment : attachments) {
            // An attachment counts only when its type is 19 and it actually holds a red packet.
            if (attachment.getAttachmentType() == 19 && attachment.getAtt_red_packet() != null) {
                ids.add(String.valueOf(attachment.getAtt_red_packet().getId()));
            }
        }
        if (ids.isEmpty()) {
            return;
        }
        RedPaperParam param = new RedPaperParam();
        param.setStype("3");
        param.setSid(String.valueOf(topic.getId()));
        param.setName(topic.getTitle());
        if (group != null) {
            param.setAppid(String.valueOf(group.getId()));
        }
        RedPaperUtils.post(param, ids);
    }
}
