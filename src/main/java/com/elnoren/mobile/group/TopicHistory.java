package com.elnoren.mobile.group;

/**
 * The draft of a topic being written: title, content, selected images and attachments, each as
 * stored text.
 */
public class TopicHistory {
    private String title;
    private String content;
    private String selectImg;
    private String attachments;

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
}
