/*
 * Plain bean for one feed entry, with a no-argument constructor and a getter and setter per field.
 * It holds no parceling or checks, so nothing ties type to which of topic and note is actually
 * set, and readers must check both for null.
 */
package com.elnoren.mobile.group;

import com.elnoren.mobile.note.NoteInfo;

/**
 * One item of the activity feed: a topic (type 1) or a note (type 2), with the group it comes
 * from.
 */
public class DynamicDataInfo {
    private int type;
    private String createId;
    private int isRecom;
    private Topic4Newest topic;
    private NoteInfo note;
    /**
     * The entry's group is stored under the name circle, so its accessors are getCircle and
     * setCircle.
     */
    private Group4Newest circle;

    public DynamicDataInfo() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public int getIsRecom() {
        return isRecom;
    }

    public void setIsRecom(int isRecom) {
        this.isRecom = isRecom;
    }

    public Topic4Newest getTopic() {
        return topic;
    }

    public void setTopic(Topic4Newest topic) {
        this.topic = topic;
    }

    public NoteInfo getNote() {
        return note;
    }

    public void setNote(NoteInfo note) {
        this.note = note;
    }

    public Group4Newest getCircle() {
        return circle;
    }

    public void setCircle(Group4Newest circle) {
        this.circle = circle;
    }
}
