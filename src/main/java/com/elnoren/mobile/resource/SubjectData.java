/*
 * Plain bean for one subject that can travel in a Parcel. The protected Parcel constructor reads
 * the seven fields in exactly the order writeToParcel writes them, so the two methods must always
 * change together.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subject (topic collection) of the subject list: its name, cover, page, when it was made (ms), how many subscribe it, its course and its resource as JSON.
 */
public class SubjectData implements Parcelable {
    /**
     * Parcelable requires a public static CREATOR field; this one is a SubjectDataCreator
     * instance.
     */
    public static final Creator<SubjectData> CREATOR = new SubjectDataCreator();

    private String name;
    private String cover;
    private String url;
    private long createtime;
    private int subCount;
    private String mooc_courseId;
    private String jsonInfo;

    public SubjectData() {
    }

    /**
     * The order is three strings, a long, an int, then two strings; reading any field out of turn
     * shifts every field after it.
     */
    protected SubjectData(Parcel in) {
        this.name = in.readString();
        this.cover = in.readString();
        this.url = in.readString();
        this.createtime = in.readLong();
        this.subCount = in.readInt();
        this.mooc_courseId = in.readString();
        this.jsonInfo = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and numbers are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so unset string fields come back as null after the
        // round trip.
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(url);
        dest.writeLong(createtime);
        dest.writeInt(subCount);
        dest.writeString(mooc_courseId);
        dest.writeString(jsonInfo);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getSubCount() {
        return subCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public String getMooc_courseId() {
        return mooc_courseId;
    }

    public void setMooc_courseId(String mooc_courseId) {
        this.mooc_courseId = mooc_courseId;
    }

    public String getJsonInfo() {
        return jsonInfo;
    }

    public void setJsonInfo(String jsonInfo) {
        this.jsonInfo = jsonInfo;
    }
}
