/*
 * Parcelable bean of one rewarding user's ids, name, photo, school, sex, fee and time. It has a
 * getter and setter per field and no logic.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user who gave a reward for a topic or note.
 */
public class RewardListUserBean implements Parcelable {
    /**
     * uid is an int, while puid and fid are Strings; all three are stored as given.
     */
    private int uid;
    private String puid;
    private String fid;
    private String name;
    private String photo;
    private String schoolName;
    private int sex;
    /**
     * fee and dstime stay as the Strings received. Nothing here parses an amount or a time, so
     * sorting or summing them needs parsing first.
     */
    private String fee;
    private String dstime;

    public static final Creator<RewardListUserBean> CREATOR = new RewardListUserBeanCreator();

    public RewardListUserBean() {
    }

    /**
     * Reads int uid, then five Strings (puid, fid, name, photo, schoolName), then int sex, then
     * fee and dstime. This must match writeToParcel exactly, or every later field is read from the
     * wrong slot.
     */
    public RewardListUserBean(Parcel in) {
        uid = in.readInt();
        puid = in.readString();
        fid = in.readString();
        name = in.readString();
        photo = in.readString();
        schoolName = in.readString();
        sex = in.readInt();
        fee = in.readString();
        dstime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be written here and read in the constructor at the same position.
        dest.writeInt(uid);
        dest.writeString(puid);
        dest.writeString(fid);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeString(schoolName);
        dest.writeInt(sex);
        dest.writeString(fee);
        dest.writeString(dstime);
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getDstime() {
        return dstime;
    }

    public void setDstime(String dstime) {
        this.dstime = dstime;
    }
}
