/*
 * Carries a topic's fields as a Parcelable: id, title, circleId, bbsid, circleName, createrId and
 * createrName are written as seven strings. The Parcel constructor reads them back in the same
 * order, and reading is handed to ResTopicCreator through CREATOR.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Content of a topic resource (cataid 100000020): the topic id, its group (circle id, bbsid, name) and its author.
 */
public class ResTopic implements Parcelable {
    /**
     * Android looks up this static field by name whenever a ResTopic is read from a Parcel.
     */
    public static final Creator<ResTopic> CREATOR = new ResTopicCreator();

    private String id;
    private String title;
    private String circleId;
    private String bbsid;
    private String circleName;
    private String createrId;
    private String createrName;

    public ResTopic() {
    }

    /**
     * Must match writeToParcel exactly. All seven fields are strings, so a misordered read raises
     * no error and just puts, say, the circle name into bbsid.
     */
    protected ResTopic(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.circleId = in.readString();
        this.bbsid = in.readString();
        this.circleName = in.readString();
        this.createrId = in.readString();
        this.createrName = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(circleId);
        dest.writeString(bbsid);
        dest.writeString(circleName);
        dest.writeString(createrId);
        dest.writeString(createrName);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getBbsid() {
        return bbsid;
    }

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }
}
