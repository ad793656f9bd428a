/*
 * Holds a group's id and name as strings and moves them through a Parcel, writing and reading them
 * in the same order.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group as a short reference: id and name.
 */
public class Group1 implements Parcelable {
    private String id;
    private String name;

    public static final Creator<Group1> CREATOR = new Group1Creator();

    public Group1() {
    }

    /**
     * Reads id, then name, the order writeToParcel writes them; swapping either side would give
     * each field the other's value.
     */
    public Group1(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
