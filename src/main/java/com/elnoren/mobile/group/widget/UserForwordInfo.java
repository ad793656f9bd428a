/*
 * Holds a forwarded user card's six fields and carries them through a Parcel. writeToParcel writes
 * uid, puid, name, pic, schoolname and sex in that order. The Parcel constructor, which CREATOR
 * calls, reads them back in the same order. castUserInfo fills the same fields from a UserProfile.
 */
package com.elnoren.mobile.group.widget;

import android.os.Parcel;
import android.os.Parcelable;
import com.elnoren.mobile.group.UserProfile;

/**
 * A user card forwarded as an attachment.
 */
public class UserForwordInfo implements Parcelable {
    private String uid;
    private String puid;
    private String name;
    private String pic;
    private String schoolname;
    /**
     * The int from UserProfile.getSex, kept as is; no value is interpreted here.
     */
    private int sex;

    /**
     * Android looks this field up by name to rebuild instances, so it must stay public, static,
     * final and named CREATOR.
     */
    public static final Creator<UserForwordInfo> CREATOR = new UserForwordInfoCreator();

    public UserForwordInfo() {
    }

    /**
     * The read order must match writeToParcel exactly. A new field has to be added to both at the
     * same position, or every later field reads the wrong data.
     */
    public UserForwordInfo(Parcel in) {
        uid = in.readString();
        puid = in.readString();
        name = in.readString();
        pic = in.readString();
        schoolname = in.readString();
        sex = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(puid);
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeString(schoolname);
        dest.writeInt(sex);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
    /** The card of the given profile. */
    public static UserForwordInfo castUserInfo(UserProfile profile) {
        // profile is dereferenced directly, so it must not be null. Its fields are read once here,
        // and setters called on the profile later don't reach this card.
        UserForwordInfo info = new UserForwordInfo();
        info.uid = profile.getUid();
        info.puid = profile.getPuid();
        info.name = profile.getName();
        info.pic = profile.getPic();
        info.schoolname = profile.getSchoolname();
        info.sex = profile.getSex();
        return info;
    }
}
