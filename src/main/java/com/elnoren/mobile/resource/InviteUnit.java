/*
 * Holds one invite entry: its display name, code, web URL, two int flags and a placeholder marker,
 * with plain getters and setters. It implements Parcelable so the entry can be passed between
 * Android components. writeToParcel and the Parcel constructor must keep the same field order,
 * because a Parcel is read back strictly in the order it was written.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteUnit implements Parcelable{

    private String displayname;
    private String dwcode;
    private String weburl;
    private int isActive;
    private int canDel;
    private boolean placeholder;

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public void setDwcode(String dwcode) {
        this.dwcode = dwcode;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public String getDisplayname() {
        return displayname;
    }

    public String getDwcode() {
        return dwcode;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setCanDel(int canDel) {
        this.canDel = canDel;
    }

    public int getCanDel() {
        return canDel;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is strings first, then ints; the constructor below reads the fields back
        // in this same order.
        dest.writeString(this.displayname);
        dest.writeString(this.dwcode);
        dest.writeString(this.weburl);
        dest.writeInt(this.isActive);
        dest.writeInt(this.canDel);
        // Parcel has no boolean field in use here, so the flag is stored as 1 or 0.
        dest.writeInt(this.placeholder ? 1 : 0);
    }

    public InviteUnit() {}

    protected InviteUnit(Parcel in) {
        this.displayname = in.readString();
        this.dwcode = in.readString();
        this.weburl = in.readString();
        this.isActive = in.readInt();
        this.canDel = in.readInt();
        // Any nonzero int reads back as true, so a written 1 restores placeholder as true.
        this.placeholder = in.readInt() != 0;
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds an InviteUnit from a
     * Parcel.
     */
    public static final Creator<InviteUnit> CREATOR = new InviteUnitCreator();
}
