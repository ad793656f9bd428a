/*
 * Parcelable bean of an app id, a source type, two source ids, two names and a description. It has
 * a getter and setter for each field and no logic.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a reward is given for, as the reward page takes it: app, source type and ids, names and a
 * description.
 */
public class RewardUserResBean implements Parcelable {
    private int appid;
    private int stype;
    /**
     * sid and sid2 are Strings and may be null; Parcel's writeString and readString carry a null
     * through unchanged.
     */
    private String sid;
    private String sid2;
    private String name;
    /**
     * name2 is kept beside name as a separate value; nothing here combines the two.
     */
    private String name2;
    private String discription;

    public static final Creator<RewardUserResBean> CREATOR = new RewardUserResBeanCreator();

    public RewardUserResBean() {
    }

    /**
     * The order is the two ints, then sid, sid2, name, name2 and discription. It must match
     * writeToParcel, since a Parcel keeps no field names and a shifted read fills the wrong
     * fields.
     */
    public RewardUserResBean(Parcel in) {
        appid = in.readInt();
        stype = in.readInt();
        sid = in.readString();
        sid2 = in.readString();
        name = in.readString();
        name2 = in.readString();
        discription = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only ints and Strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appid);
        dest.writeInt(stype);
        dest.writeString(sid);
        dest.writeString(sid2);
        dest.writeString(name);
        dest.writeString(name2);
        dest.writeString(discription);
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSid2() {
        return sid2;
    }

    public void setSid2(String sid2) {
        this.sid2 = sid2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }
}
