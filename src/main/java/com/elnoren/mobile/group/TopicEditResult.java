/*
 * Carries the outcome of editing a topic as a Serializable value object: the topic id, its updated
 * text, images and attachments.
 */
package com.elnoren.mobile.group;

import java.io.Serializable;
import java.util.List;

/**
 * Because it is Serializable, the TopicImage and Attachment elements in its lists must also be
 * serializable for Java serialization to succeed.
 */
public class TopicEditResult implements Serializable {
    private int topicId;
    private List<TopicImage> img_data;  //话题图片
    private String updateText;
    private List<Attachment> attachments;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public List<TopicImage> getImg_data() {
        return img_data;
    }

    public void setImg_data(List<TopicImage> img_data) {
        this.img_data = img_data;
    }

    public String getUpdateText() {
        return updateText;
    }

    public void getUpdateText(String updateText) {
        this.updateText = updateText;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

}
