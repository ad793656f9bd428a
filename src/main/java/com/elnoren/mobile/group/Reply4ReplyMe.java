/*
 * A mutable bean of names, two texts and lists of TopicImage and Attachment, with one getter and
 * setter per field and no logic.
 */
package com.elnoren.mobile.group;

import java.util.List;

/**
 * The reply that a reply to the current user answers.
 */
public class Reply4ReplyMe {
    private String name;
    /**
     * Accessors copy the field spelling exactly, such as getCreater_name and getrContent, so
     * renaming a field means renaming its accessors too.
     */
    private String creater_name;
    private String content;
    private String rContent;
    private List<TopicImage> img_data;
    private List<Attachment> rAttachment;

    public Reply4ReplyMe() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreater_name() {
        return creater_name;
    }

    public void setCreater_name(String creater_name) {
        this.creater_name = creater_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getrContent() {
        return rContent;
    }

    public void setrContent(String rContent) {
        this.rContent = rContent;
    }

    public List<TopicImage> getImg_data() {
        return img_data;
    }

    /**
     * Stores the caller's list reference as is; nothing is copied.
     */
    public void setImg_data(List<TopicImage> img_data) {
        this.img_data = img_data;
    }

    public List<Attachment> getrAttachment() {
        return rAttachment;
    }

    /**
     * Same for attachments: the list is kept by reference.
     */
    public void setrAttachment(List<Attachment> rAttachment) {
        this.rAttachment = rAttachment;
    }
}
