/*
 * Pairs a stage int with a float ratio. StatisUserDataView takes five of these from
 * PetalRatioCalculator to draw its petal chart, and a pair can also travel through a Parcel.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;
import android.os.Parcelable;

public class RatioData implements Parcelable {
    public static final Creator<RatioData> CREATOR = new RatioDataCreator();
    private float ratio;
    private int stage;

    public RatioData(int stage, float ratio) {
        this.stage = stage;
        this.ratio = ratio;
    }

    protected RatioData(Parcel in) {
        this.stage = in.readInt();
        this.ratio = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The stage int comes before the ratio float, and the Parcel constructor reads them in
        // that order, so the types must stay in these slots.
        dest.writeInt(this.stage);
        dest.writeFloat(this.ratio);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
