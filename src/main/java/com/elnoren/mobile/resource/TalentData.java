/*
 * Bean for one talent that can be sent in a Parcel as four strings (tid, puid, name, pic) followed
 * by three ints (subCnt, praiseCnt, praised). writeToParcel and the protected Parcel constructor
 * must keep this exact order.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A talent: a user whose shared shelf is recommended, with subscriber and praise counts.
 */
public class TalentData implements Parcelable {
    /**
     * The static CREATOR that Parcelable requires, supplied as a TalentDataCreator.
     */
    public static final Creator<TalentData> CREATOR = new TalentDataCreator();

    private String tid;
    private String puid;
    private String name;
    private String pic;
    private int subCnt;
    private int praiseCnt;
    /**
     * Kept as an int rather than a boolean, and nothing in this class interprets its value.
     */
    private int praised;

    public TalentData() {
    }

    /**
     * A new field must be added at the same position here and in writeToParcel, or every later
     * field is read from the wrong slot.
     */
    protected TalentData(Parcel in) {
        this.tid = in.readString();
        this.puid = in.readString();
        this.name = in.readString();
        this.pic = in.readString();
        this.subCnt = in.readInt();
        this.praiseCnt = in.readInt();
        this.praised = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tid);
        dest.writeString(puid);
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeInt(subCnt);
        dest.writeInt(praiseCnt);
        dest.writeInt(praised);
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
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

    public int getSubCnt() {
        return subCnt;
    }

    public void setSubCnt(int subCnt) {
        this.subCnt = subCnt;
    }

    public int getPraiseCnt() {
        return praiseCnt;
    }

    public void setPraiseCnt(int praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }
}
