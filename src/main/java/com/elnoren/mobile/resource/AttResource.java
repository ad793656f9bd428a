/*
 * Holds the five string fields of a resource attachment and moves them through a Parcel.
 * writeToParcel writes cataid, cataName, key, content and creatorId in that order, and the Parcel
 * constructor reads them back in the same order.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A resource sent as an attachment (att_resource): the resource's cataid, name, key and content JSON, and who created it.
 */
public class AttResource implements Parcelable {
    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<AttResource> CREATOR = new AttResourceCreator();

    private String cataid;
    private String cataName;
    private String key;
    private String content;
    private String creatorId;

    public AttResource() {
    }

    /**
     * The reads must follow writeToParcel field for field. A field added to one method but not the
     * other shifts every later value. Null strings come back as null.
     */
    protected AttResource(Parcel in) {
        this.cataid = in.readString();
        this.cataName = in.readString();
        this.key = in.readString();
        this.content = in.readString();
        this.creatorId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cataid);
        dest.writeString(cataName);
        dest.writeString(key);
        dest.writeString(content);
        dest.writeString(creatorId);
    }

    public String getCataid() {
        return cataid;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public String getCataName() {
        return cataName;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }
}
