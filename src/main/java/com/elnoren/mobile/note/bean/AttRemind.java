/*
 * Carries reminder data (three long timestamps, a text, an int id and a RemindBean) and moves it
 * through Android Parcels. writeToParcel writes the six fields in a fixed order, and the protected
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The two must
 * change together, or values land in the wrong fields.
 */
package com.elnoren.mobile.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.reminder.bean.RemindBean;

public class AttRemind implements Parcelable {
    private long happenTime;
    private String remindContent;
    private int remindId;
    private RemindBean remindBean;
    private long creatTime;
    private long remindTime;

    public AttRemind() {
    }

    public long getHappenTime() {
        return happenTime;
    }

    public void setHappenTime(long happenTime) {
        this.happenTime = happenTime;
    }

    public String getRemindContent() {
        return remindContent;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }

    public int getRemindId() {
        return remindId;
    }

    public RemindBean getRemindBean() {
        return remindBean;
    }

    public void setRemindBean(RemindBean remindBean) {
        this.remindBean = remindBean;
    }

    public void setRemindId(int remindId) {
        this.remindId = remindId;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.happenTime);
        dest.writeString(this.remindContent);
        dest.writeInt(this.remindId);
        // The RemindBean goes through Java serialization rather than parceling, so it must be
        // Serializable; a null bean is written and read back as null.
        dest.writeSerializable(remindBean);
        dest.writeLong(this.creatTime);
        dest.writeLong(this.remindTime);
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
     * value, for example reading remindId from the bytes of a long.
     */
    protected AttRemind(Parcel in) {
        this.happenTime = in.readLong();
        this.remindContent = in.readString();
        this.remindId = in.readInt();
        this.remindBean = (RemindBean) in.readSerializable();
        this.creatTime = in.readLong();
        this.remindTime = in.readLong();
    }

    /**
     * Android finds this static field by name when unparceling; AttRemindCreator hands the Parcel
     * to the protected constructor above.
     */
    public static final Parcelable.Creator<AttRemind> CREATOR = new AttRemindCreator();
}
