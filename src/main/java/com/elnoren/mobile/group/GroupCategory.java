/*
 * Holds a category's int id and name and moves them through a Parcel, writing and reading them in
 * one fixed order.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category of groups.
 */
public class GroupCategory implements Parcelable {
    private int id;
    private String name;

    public static final Creator<GroupCategory> CREATOR = new GroupCategoryCreator();

    public GroupCategory() {
    }

    public GroupCategory(Parcel in) {
        // Reads the int id, then the name, the order writeToParcel writes them; mixing int and
        // string reads out of order would misread the Parcel.
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
