/*
 * Serves as the Parcelable.Creator for TShareNoteList, passing each Parcel to the protected
 * constructor and allocating TShareNoteList arrays of the requested size.
 */
package com.elnoren.mobile.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class TShareNoteListCreator implements Parcelable.Creator<TShareNoteList> {
    @Override
    public TShareNoteList createFromParcel(Parcel source) {
        return new TShareNoteList(source);
    }

    @Override
    public TShareNoteList[] newArray(int size) {
        return new TShareNoteList[size];
    }
}
