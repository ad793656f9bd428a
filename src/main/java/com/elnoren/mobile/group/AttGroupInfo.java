/*
 * Holds a forwarded group's ids, name and logo as five strings and passes them between components
 * as a Parcelable. The Parcel constructor must read groupId, id, bbsId, name and logo in the same
 * order writeToParcel writes them. A field added to one must go in at the same place in the other.
 * CREATOR hands rebuilding to AttGroupInfoCreator.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group forwarded as an attachment.
 */
public class AttGroupInfo implements Parcelable {
    private String groupId;
    private String id;
    private String bbsId;
    private String name;
    private String logo;

    public static final Creator<AttGroupInfo> CREATOR = new AttGroupInfoCreator();

    /**
     * Leaves every field null until the setters run.
     */
    public AttGroupInfo() {
    }

    public AttGroupInfo(Parcel in) {
        groupId = in.readString();
        id = in.readString();
        bbsId = in.readString();
        name = in.readString();
        logo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags goes unused here because only strings are written.
        dest.writeString(groupId);
        dest.writeString(id);
        dest.writeString(bbsId);
        dest.writeString(name);
        dest.writeString(logo);
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBbsId() {
        return bbsId;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
