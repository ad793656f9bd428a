/*
 * Links a UserFlowerData, held in count, with uid and puid strings and parcels the three together,
 * writing the nested data as a Parcelable before the two strings.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;
import android.os.Parcelable;

public class UserFlower implements Parcelable {
    public static final Creator<UserFlower> CREATOR = new UserFlowerCreator();
    private UserFlowerData count;
    private String puid;
    private String uid;

    public UserFlower() {
    }

    protected UserFlower(Parcel in) {
        // The nested data is read first, matching writeToParcel. A null count was written as a
        // null marker and comes back as null.
        this.count = (UserFlowerData) in.readParcelable(UserFlowerData.class.getClassLoader());
        this.uid = in.readString();
        this.puid = in.readString();
    }

    public void setCount(UserFlowerData userFlowerData) {
        this.count = userFlowerData;
    }

    public UserFlowerData getCount() {
        return this.count;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return this.uid;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the fields, and readParcelable uses that
        // name to find UserFlowerData's CREATOR.
        dest.writeParcelable(this.count, 0);
        dest.writeString(this.uid);
        dest.writeString(this.puid);
    }
}
