/*
 * Holds one entry of petal standard values as six plain int fields and moves it through an Android
 * Parcel. PetalsStandardValue keeps a list of these entries and rebuilds that list through this
 * class's CREATOR. The Parcel constructor and writeToParcel read and write the fields by position,
 * so the two methods must list them in the same order.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;
import android.os.Parcelable;

public class PetalStandardValueItem implements Parcelable {
    public static final Creator<PetalStandardValueItem> CREATOR = new PetalStandardValueItemCreator();
    /**
     * Every field is 0 on an instance built with the no-arg constructor until a setter runs.
     */
    private int evalue;
    private int flowerType;
    private int percentage;
    private int petals;
    private int stage;
    private int svalue;

    public void setFlowerType(int flowerType) {
        this.flowerType = flowerType;
    }

    public int getFlowerType() {
        return this.flowerType;
    }

    public void setEvalue(int evalue) {
        this.evalue = evalue;
    }

    public int getEvalue() {
        return this.evalue;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public int getPercentage() {
        return this.percentage;
    }

    public void setPetals(int petals) {
        this.petals = petals;
    }

    public int getPetals() {
        return this.petals;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getStage() {
        return this.stage;
    }

    public void setSvalue(int svalue) {
        this.svalue = svalue;
    }

    public int getSvalue() {
        return this.svalue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is flowerType, svalue, evalue, percentage, petals, stage, which is not the
        // declaration order. The Parcel constructor reads in this same order, so a new field must
        // go at the same position in both methods.
        dest.writeInt(this.flowerType);
        dest.writeInt(this.svalue);
        dest.writeInt(this.evalue);
        dest.writeInt(this.percentage);
        dest.writeInt(this.petals);
        dest.writeInt(this.stage);
    }

    public PetalStandardValueItem() {
    }

    /**
     * All six values are ints and carry no tags in the Parcel, so swapping two reads would put,
     * for example, svalue into evalue without any error.
     */
    protected PetalStandardValueItem(Parcel in) {
        this.flowerType = in.readInt();
        this.svalue = in.readInt();
        this.evalue = in.readInt();
        this.percentage = in.readInt();
        this.petals = in.readInt();
        this.stage = in.readInt();
    }
}
