/*
 * A Parcelable with no state: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so any field added needs a matching write and read in the same order.
 */
package com.elnoren.mobile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The personal centre's data passed between screens; it carries nothing of its own yet.
 */
public class PersonalCenterInfo implements Parcelable {
    public static final Parcelable.Creator<PersonalCenterInfo> CREATOR = new PersonalCenterInfoCreator();

    public PersonalCenterInfo() {
    }

    /**
     * Package-private, for the creator named by CREATOR.
     */
    PersonalCenterInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
