/*
 * Holder of a person group's id, name and member count that can be written into a Parcel and
 * rebuilt from one.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group the user sorts the persons he follows into; cnt is its member count. Parsed from the
 * server's JSON by field name.
 */
public class PersonGroup implements Parcelable {
    private int id;
    private String name;
    private int cnt;

    public PersonGroup() {
    }

    /**
     * Reads in the order writeToParcel writes: id, name, cnt. Changing one side without the other
     * mixes up the values.
     */
    protected PersonGroup(Parcel in) {
        id = in.readInt();
        name = in.readString();
        cnt = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(cnt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this field under the name CREATOR so the platform can rebuild single
     * instances and arrays.
     */
    public static final Parcelable.Creator<PersonGroup> CREATOR = new Parcelable.Creator<PersonGroup>() {
        public PersonGroup createFromParcel(Parcel source) {
            return new PersonGroup(source);
        }

        public PersonGroup[] newArray(int size) {
            return new PersonGroup[size];
        }
    };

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

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
