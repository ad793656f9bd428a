/*
 * Parcelable.Creator for DestinationInfo4NoteBook. The raw-typed interface methods delegate to
 * typed helpers that call the Parcel constructor.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

final class DestinationInfoCreator implements Parcelable.Creator { DestinationInfoCreator() { }

    @Override
    public Object createFromParcel(Parcel parcel) { return readDestinationInfo(parcel); }

    @Override
    public Object[] newArray(int size) { return newDestinationInfoArray(size); }

    public DestinationInfo4NoteBook readDestinationInfo(Parcel parcel) { return new DestinationInfo4NoteBook(parcel); }


    /**
     * Returns an array of the given size with every slot null, as Parcel expects when it fills
     * typed arrays.
     */
    public DestinationInfo4NoteBook[] newDestinationInfoArray(int size) { return new DestinationInfo4NoteBook[size]; }

}
