/*
 * Plain serializable record of one channel: its uuid and catalogue id, channel text, two image
 * URLs, owner, an episode count and an int resource type. Getters and setters do no validation. It
 * also implements IResourceInfo, so it can be passed wherever that interface is expected.
 */
package com.elnoren.mobile.rss;

import java.io.Serializable;

/**
 * An RSS channel (a subscription of news, video or audio), as the server sends it.
 */
public class RssChannelInfo implements Serializable, com.elnoren.mobile.IResourceInfo {
    /**
     * Fixed serial version, as in the other serializable records of this package.
     */
    private static final long serialVersionUID = 1L;

    private String uuid;
    private String channel;
    private String imgUrl;
    private String logoUrl;
    private String videoOwner;
    /**
     * Zero until set, like resourceType. The string fields start as null.
     */
    private int episode;
    /**
     * Kept as a string here, while resourceType is an int.
     */
    private String cataId;
    private int resourceType;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getVideoOwner() {
        return videoOwner;
    }

    public void setVideoOwner(String videoOwner) {
        this.videoOwner = videoOwner;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public String getCataId() {
        return cataId;
    }

    public void setCataId(String cataId) {
        this.cataId = cataId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

}
