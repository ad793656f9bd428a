/*
 * Parcelable.Creator for ForwardParams. The raw-typed interface methods delegate to typed helpers,
 * which build instances through the ForwardParams Parcel constructor.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

final class ForwardParamsCreator implements Parcelable.Creator { ForwardParamsCreator() { }

    @Override
    public Object createFromParcel(Parcel parcel) { return readForwardParams(parcel); }

    @Override
    public Object[] newArray(int size) { return newForwardParamsArray(size); }

    public ForwardParams readForwardParams(Parcel parcel) { return new ForwardParams(parcel); }


    public ForwardParams[] newForwardParamsArray(int size) { return new ForwardParams[size]; }

}
