/*
 * Plain holder with a getter and setter per field. It stores a topic id, a group id and name, a
 * title, a name, content, a creation time, a creator id and two image lists. It does not implement
 * Parcelable, so it cannot be put into a Bundle as a Parcelable.
 */
package com.elnoren.mobile.group;

import java.util.List;

/**
 * The topic a reply to the current user was written under.
 */
public class Topic4ReplyMe {
    private int id;
    private int circleId;
    private String circleName;
    /**
     * The accessors are named gettTitle and settTitle, following the field name tTitle as it
     * stands.
     */
    private String tTitle;
    private String name;
    private String content;
    /**
     * Creation time as a raw long, not converted here.
     */
    private long create_time;
    private int creater_id;
    /**
     * content_imgs and img_data are two separate lists kept exactly as given. Nothing here merges
     * them, and either may be null.
     */
    private List<TopicImage> content_imgs;
    private List<TopicImage> img_data;

    /**
     * Leaves all references null and all numbers 0.
     */
    public Topic4ReplyMe() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String gettTitle() {
        return tTitle;
    }

    public void settTitle(String tTitle) {
        this.tTitle = tTitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getCreater_id() {
        return creater_id;
    }

    public void setCreater_id(int creater_id) {
        this.creater_id = creater_id;
    }

    public List<TopicImage> getContent_imgs() {
        return content_imgs;
    }

    public void setContent_imgs(List<TopicImage> content_imgs) {
        this.content_imgs = content_imgs;
    }

    public List<TopicImage> getImg_data() {
        return img_data;
    }

    public void setImg_data(List<TopicImage> img_data) {
        this.img_data = img_data;
    }
}
