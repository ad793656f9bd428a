/*
 * Wraps a list of PetalStandardValueItem with loadResult and version ints and sends them through a
 * Parcel together. The list is written first as a typed list and rebuilt with the item CREATOR.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PetalsStandardValue implements Parcelable {
    public static final Creator<PetalsStandardValue> CREATOR = new PetalsStandardValueCreator();
    private List<PetalStandardValueItem> flower;
    private int loadResult;
    private int version;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a length of -1 for a null list, and createTypedArrayList then
        // returns null. A null flower list therefore comes back null, not empty, and the list must
        // stay first here and in the constructor.
        dest.writeTypedList(this.flower);
        dest.writeInt(this.loadResult);
        dest.writeInt(this.version);
    }

    public PetalsStandardValue() {
    }

    protected PetalsStandardValue(Parcel in) {
        // The elements are rebuilt into a new ArrayList, not the list object that was written.
        this.flower = in.createTypedArrayList(PetalStandardValueItem.CREATOR);
        this.loadResult = in.readInt();
        this.version = in.readInt();
    }

    public List<PetalStandardValueItem> getFlower() {
        return flower;
    }

    public void setFlower(List<PetalStandardValueItem> flower) {
        this.flower = flower;
    }

    public int getLoadResult() {
        return loadResult;
    }

    public void setLoadResult(int loadResult) {
        this.loadResult = loadResult;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
