/*
 * Holds a mentioned user's id and display name and passes them between screens as a Parcelable.
 * The Parcel constructor reads uid, then name, the same order writeToParcel writes them.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user mentioned with @ in a reply or message.
 */
public class AtToInfo implements Parcelable {
    private String uid;
    private String name;

    public static final Creator<AtToInfo> CREATOR = new AtToInfoCreator();

    public AtToInfo() {
    }

    public AtToInfo(Parcel in) {
        uid = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    /**
     * Sets both fields directly; the no-argument constructor leaves them null until the setters
     * run.
     */
    public AtToInfo(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    /**
     * The forms the mention takes in a text: the bare name, then "@name " as the editor writes it,
     * then "@name".
     */
    public String[] getDisplayNames() {
        // For the name "Bo" this returns {"Bo", "@Bo ", "@Bo"}; a null name becomes "null" in each
        // @ form.
        return new String[]{name, "@" + name + " ", "@" + name};
    }
}
