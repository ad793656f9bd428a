/*
 * Parcelable creator that rebuilds SourceCircle objects from a parcel and allocates typed arrays;
 * the untyped interface methods delegate to the typed ones.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

final class SourceCircleCreator implements Parcelable.Creator{

    SourceCircleCreator()
    {
    }

    public Object createFromParcel(Parcel parcel)
    {
        return createSourceCircle(parcel);
    }

    public Object[] newArray(int size)
    {
        return newSourceCircleArray(size);
    }

    public SourceCircle createSourceCircle(Parcel parcel)
    {
        return new SourceCircle(parcel);
    }

    /**
     * The array slots start out null and are filled by the caller.
     */
    public SourceCircle[] newSourceCircleArray(int i)
    {
        return new SourceCircle[i];
    }
}
