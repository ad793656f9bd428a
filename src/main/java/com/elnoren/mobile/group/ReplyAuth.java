/*
 * A Parcelable trio of int flags for reply update, delete and top-set; CREATOR delegates reading
 * to ReplyAuthCreator, which calls the Parcel constructor.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the current user may do with the replies of a topic; each flag is 1 when allowed.
 */
public class ReplyAuth implements Parcelable {
    private int update;
    private int delete;
    private int topSet;

    /**
     * Android finds this field by the name CREATOR when unparceling, so it must stay public and
     * static.
     */
    public static final Creator<ReplyAuth> CREATOR = new ReplyAuthCreator();

    public ReplyAuth() {
    }

    /**
     * Same order as writeToParcel; a swap on only one side silently crosses two permissions.
     */
    public ReplyAuth(Parcel in) {
        update = in.readInt();
        delete = in.readInt();
        topSet = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(update);
        dest.writeInt(delete);
        dest.writeInt(topSet);
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public int getTopSet() {
        return topSet;
    }

    public void setTopSet(int topSet) {
        this.topSet = topSet;
    }
}
