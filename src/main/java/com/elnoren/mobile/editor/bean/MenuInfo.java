/*
 * Moves its two strings between components as a Parcelable, rebuilt from a parcel through CREATOR.
 */
package com.elnoren.mobile.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One entry of the editor page's options menu: its label and the option it runs. */
public class MenuInfo implements Parcelable {

    public String menu;
    public String option;

    public static final Parcelable.Creator<MenuInfo> CREATOR = new MenuInfoCreator();

    public MenuInfo() {
    }

    /**
     * Reads menu then option, the order writeToParcel writes them; the two methods must change
     * together.
     */
    protected MenuInfo(Parcel in) {
        menu = in.readString();
        option = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menu);
        dest.writeString(option);
    }
}
