/*
 * Parcelable.Creator for ForwardOption. The raw-typed interface methods delegate to typed helpers,
 * which build instances through the ForwardOption Parcel constructor.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

final class ForwardOptionCreator implements Parcelable.Creator { ForwardOptionCreator() { }

    @Override
    public Object createFromParcel(Parcel parcel) { return readForwardOption(parcel); }

    @Override
    public Object[] newArray(int size) { return newForwardOptionArray(size); }

    public ForwardOption readForwardOption(Parcel parcel) { return new ForwardOption(parcel); }


    public ForwardOption[] newForwardOptionArray(int size) { return new ForwardOption[size]; }

}
