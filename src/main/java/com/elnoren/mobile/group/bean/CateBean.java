/*
 * Parcelable bean of an int id and a String name; writeToParcel and the Parcel constructor move
 * them in the same order.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category of validation messages.
 */
public class CateBean implements Parcelable {
    private int cataid;
    private String cataname;

    public static final Creator<CateBean> CREATOR = new CateBeanCreator();

    public CateBean() {
    }

    /**
     * Reads must follow writeToParcel's order, the int and then the String; swapping either side
     * misreads both fields.
     */
    public CateBean(Parcel in) {
        cataid = in.readInt();
        cataname = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean writes no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cataid);
        dest.writeString(cataname);
    }

    public int getCataid() {
        return cataid;
    }

    public void setCataid(int cataid) {
        this.cataid = cataid;
    }

    public String getCataname() {
        return cataname;
    }

    public void setCataname(String cataname) {
        this.cataname = cataname;
    }
}
