/*
 * Moves the three strings through Intents as a Parcelable, with CREATOR rebuilding instances from
 * a parcel.
 */
package com.elnoren.mobile.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A cloud-disk file put into the HTML editor: its name, size and object id. */
public class CloudInfo implements Parcelable {

    public String name;
    public String size;
    public String objectid;

    public static final Parcelable.Creator<CloudInfo> CREATOR = new CloudInfoCreator();

    public CloudInfo() {
    }

    /**
     * Reads name, size, objectid in the same order writeToParcel writes them; a new field must go
     * in at the same place in both.
     */
    protected CloudInfo(Parcel in) {
        name = in.readString();
        size = in.readString();
        objectid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(size);
        dest.writeString(objectid);
    }
}
