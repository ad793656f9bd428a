/*
 * Carries a menu string and an option string, both public and possibly null, across a Parcel.
 */
package com.elnoren.mobile.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuInfoList implements Parcelable {

    public String menu;
    public String option;

    public static final Parcelable.Creator<MenuInfoList> CREATOR = new MenuInfoListCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menu);
        dest.writeString(option);
    }

    /**
     * Reads menu before option to match writeToParcel; the public no-argument constructor leaves
     * both fields null.
     */
    protected MenuInfoList(Parcel in) {
        this.menu = in.readString();
        this.option = in.readString();
    }

    public MenuInfoList(){

    }
}
