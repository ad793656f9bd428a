/*
 * Plain draft record for one user and group. Title, content, selected images and attachments are
 * each one string, so lists must be turned into text before storing and parsed back on restore.
 * Every field starts null, and nothing here checks that a draft is complete.
 */
package com.elnoren.mobile.group;

/**
 * The draft of a topic being written: title, content, selected images and attachments, each as
 * stored text, for one user and group.
 */
public class TopicHistory {
    private String title;
    private String content;
    /**
     * selectImg and attachments hold encoded text, not lists. Their format is set by whoever
     * writes them.
     */
    private String selectImg;
    private String attachments;
    private String uid;
    private String groupId;
    /**
     * groupBBSId is a separate key beside groupId, and the two are set independently.
     */
    private String groupBBSId;

    public TopicHistory() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSelectImg() {
        return selectImg;
    }

    public void setSelectImg(String selectImg) {
        this.selectImg = selectImg;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupBBSId() {
        return groupBBSId;
    }

    public void setGroupBBSId(String groupBBSId) {
        this.groupBBSId = groupBBSId;
    }
}
