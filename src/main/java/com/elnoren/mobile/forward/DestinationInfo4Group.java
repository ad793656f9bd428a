/*
 * Carries a forward's destination through an Intent: two ints and a list of SourceCircle targets,
 * written and read back in the same fixed order.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Where a forward goes (the form's destinationInfo): the kind of item forwarded (source_type), the
 * kind of target (type) and the targets, each with the uuid that makes a resent forward one.
 */
public class DestinationInfo4Group implements Parcelable {
    private int source_type;
    private int type;
    private List<SourceCircle> source_circles;

    public DestinationInfo4Group() {
    }

    /**
     * Fields are read in the order writeToParcel writes them; changing one method without the
     * other shifts every later value.
     */
    protected DestinationInfo4Group(Parcel in) {
        source_type = in.readInt();
        type = in.readInt();
        // A null list written by writeTypedList comes back null here, not empty.
        source_circles = in.createTypedArrayList(SourceCircle.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(source_type);
        dest.writeInt(type);
        dest.writeTypedList(source_circles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by name when it rebuilds the object from a parcel.
     */
    public static final Parcelable.Creator<DestinationInfo4Group> CREATOR = new DestinationInfo4GroupCreator();

    public int getSource_type() {
        return source_type;
    }

    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SourceCircle> getSource_circles() {
        return source_circles;
    }

    public void setSource_circles(List<SourceCircle> source_circles) {
        this.source_circles = source_circles;
    }
}
