/*
 * Parcelable creator that rebuilds FormParams4Group objects from a parcel and allocates typed
 * arrays; the untyped interface methods delegate to the typed ones.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

final class FormParams4GroupCreator implements Parcelable.Creator {

    FormParams4GroupCreator()
    {
    }

    public Object createFromParcel(Parcel parcel)
    {
        return createFormParams(parcel);
    }

    public Object[] newArray(int size)
    {
        return newFormParamsArray(size);
    }

    public FormParams4Group createFormParams(Parcel parcel)
    {
        return new FormParams4Group(parcel);
    }

    /**
     * The array slots start out null and are filled by the caller.
     */
    public FormParams4Group[] newFormParamsArray(int i)
    {
        return new FormParams4Group[i];
    }
}
