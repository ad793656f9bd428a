/*
 * Parcelable creator that rebuilds SourceNotebook objects from a parcel and allocates typed
 * arrays; the untyped interface methods delegate to the typed ones.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

final class SourceNotebookCreator implements Parcelable.Creator{

    SourceNotebookCreator()
    {
    }

    public Object createFromParcel(Parcel parcel)
    {
        return createSourceNotebook(parcel);
    }

    public Object[] newArray(int size)
    {
        return newSourceNotebookArray(size);
    }

    public SourceNotebook createSourceNotebook(Parcel parcel)
    {
        return new SourceNotebook(parcel);
    }

    /**
     * The array slots start out null and are filled by the caller.
     */
    public SourceNotebook[] newSourceNotebookArray(int i)
    {
        return new SourceNotebook[i];
    }
}
