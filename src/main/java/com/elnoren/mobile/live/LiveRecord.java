/*
 * A plain bean of three strings (user id, live parameters and subtitle) with getters and setters
 * and no logic; nothing here parses liveParams.
 */
package com.elnoren.mobile.live;

/**
 * The last live a user opened: the live's JSON and its subtitle, kept per user.
 */
public class LiveRecord {
    private String uid;
    private String liveParams;
    private String subTitle;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLiveParams() {
        return liveParams;
    }

    public void setLiveParams(String liveParams) {
        this.liveParams = liveParams;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
