/*
 * Parcelable creator that rebuilds SourceData objects from a parcel and allocates typed arrays;
 * the untyped interface methods delegate to the typed ones.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

final class SourceDataCreator implements Parcelable.Creator{

    SourceDataCreator()
    {
    }

    public Object createFromParcel(Parcel parcel)
    {
        return createSourceData(parcel);
    }

    public Object[] newArray(int size)
    {
        return newSourceDataArray(size);
    }

    public SourceData createSourceData(Parcel parcel)
    {
        return new SourceData(parcel);
    }

    /**
     * The array slots start out null and are filled by the caller.
     */
    public SourceData[] newSourceDataArray(int i)
    {
        return new SourceData[i];
    }
}
