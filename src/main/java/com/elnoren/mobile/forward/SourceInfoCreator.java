/*
 * Parcelable creator that rebuilds SourceInfo objects from a parcel and allocates typed arrays;
 * the untyped interface methods delegate to the typed ones.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

final class SourceInfoCreator implements Parcelable.Creator{

    SourceInfoCreator()
    {
    }

    public Object createFromParcel(Parcel parcel)
    {
        return createSourceInfo(parcel);
    }

    public Object[] newArray(int size)
    {
        return newSourceInfoArray(size);
    }

    public SourceInfo createSourceInfo(Parcel parcel)
    {
        return new SourceInfo(parcel);
    }

    /**
     * The array slots start out null and are filled by the caller.
     */
    public SourceInfo[] newSourceInfoArray(int i)
    {
        return new SourceInfo[i];
    }
}
