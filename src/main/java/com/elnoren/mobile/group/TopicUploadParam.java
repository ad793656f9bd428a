/*
 * Mutable bean that TopicUploadTask reads field by field to build its multipart post. Every String
 * field becomes a text part, files lists local paths sent as binary parts, and maxW is always
 * sent. A new instance has every field null and maxW 0, so only the fields a caller sets reach the
 * server.
 */
package com.elnoren.mobile.group;

import java.util.List;

/**
 * What a new or edited topic is uploaded with: its text, the group, the image files to send or the
 * urls of images already sent.
 */
public class TopicUploadParam {
    private String circleId;
    /**
     * Sent under the part name "bbsid", not under its own name; the other text fields keep their
     * field names as part names.
     */
    private String groupBBSId;
    private String uid;
    private String uuid;
    private String title;
    private String content;
    /**
     * Always sent as its decimal string, even when never set, so an unset value goes up as "0".
     */
    private int maxW;
    /**
     * Paths on the device. TopicUploadTask skips, with no error, any path whose file does not
     * exist, and a null list sends no files at all.
     */
    private List<String> files;
    private String filesUrl;
    private String topicId;
    private String folderId;
    private String attachment;

    public TopicUploadParam() {
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getGroupBBSId() {
        return groupBBSId;
    }

    public void setGroupBBSId(String groupBBSId) {
        this.groupBBSId = groupBBSId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

    public int getMaxW() {
        return maxW;
    }

    public void setMaxW(int maxW) {
        this.maxW = maxW;
    }

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public String getFilesUrl() {
        return filesUrl;
    }

    public void setFilesUrl(String filesUrl) {
        this.filesUrl = filesUrl;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }
}
