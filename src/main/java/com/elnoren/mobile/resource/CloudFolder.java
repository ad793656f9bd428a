/*
 * Holds a shared folder's id and name and carries them between Android components as a Parcelable;
 * CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shared folder of a friend (cataid 100000014): its id and name.
 */
public class CloudFolder implements Parcelable {
    public static final Creator<CloudFolder> CREATOR = new Creator<CloudFolder>() {
        @Override
        public CloudFolder createFromParcel(Parcel in) {
            return new CloudFolder(in);
        }

        @Override
        public CloudFolder[] newArray(int size) {
            return new CloudFolder[size];
        }
    };

    private String id;
    private String cvName;

    public CloudFolder() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them (id, then cvName); changing one
     * order without the other swaps the two values.
     */
    protected CloudFolder(Parcel in) {
        this.id = in.readString();
        this.cvName = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cvName);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCvName() {
        return cvName;
    }

    public void setCvName(String cvName) {
        this.cvName = cvName;
    }
}
