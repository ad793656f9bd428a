/*
 * Bundles a UserFlowerData with a float starCount and an int mySubjectSubscriCount, and parcels
 * them with the nested data first, followed by the two numbers.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;
import android.os.Parcelable;

public class UserStatisData implements Parcelable {
    public static final Creator<UserStatisData> CREATOR = new UserStatisDataCreator();
    private UserFlowerData flowerData;
    private int mySubjectSubscriCount;
    private float starCount;

    public UserStatisData() {
    }

    protected UserStatisData(Parcel in) {
        // The class loader of UserFlowerData is passed so readParcelable can find that class's
        // CREATOR. A null flowerData that was written earlier reads back as null.
        this.flowerData = (UserFlowerData) in.readParcelable(UserFlowerData.class.getClassLoader());
        this.starCount = in.readFloat();
        this.mySubjectSubscriCount = in.readInt();
    }

    public void setFlowerData(UserFlowerData userFlowerData) {
        this.flowerData = userFlowerData;
    }

    public UserFlowerData getFlowerData() {
        return this.flowerData;
    }

    public void setStarCount(float starCount) {
        this.starCount = starCount;
    }

    public float getStarCount() {
        return this.starCount;
    }

    public void setMySubjectSubscriCount(int mySubjectSubscriCount) {
        this.mySubjectSubscriCount = mySubjectSubscriCount;
    }

    public int getMySubjectSubscriCount() {
        return this.mySubjectSubscriCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes the caller's flags on to the nested data, whereas UserFlower passes 0.
        dest.writeParcelable(this.flowerData, flags);
        dest.writeFloat(this.starCount);
        dest.writeInt(this.mySubjectSubscriCount);
    }
}
