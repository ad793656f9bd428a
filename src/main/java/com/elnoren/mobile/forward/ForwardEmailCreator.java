/*
 * Parcelable.Creator for ForwardEmail. The raw-typed interface methods delegate to typed helpers,
 * which build instances through the ForwardEmail Parcel constructor.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

final class ForwardEmailCreator implements Parcelable.Creator { ForwardEmailCreator() { }

    @Override
    public Object createFromParcel(Parcel parcel) { return readForwardEmail(parcel); }

    @Override
    public Object[] newArray(int size) { return newForwardEmailArray(size); }

    public ForwardEmail readForwardEmail(Parcel parcel) { return new ForwardEmail(parcel); }


    public ForwardEmail[] newForwardEmailArray(int size) { return new ForwardEmail[size]; }

}
