/*
 * Parcelable creator that rebuilds a NoteText from a Parcel through its Parcel constructor and
 * allocates typed NoteText arrays.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

final class NoteTextCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createNoteText(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newNoteTextArray(size);
    }

    public NoteText createNoteText(Parcel source) {

        return new NoteText(source);
    }

    public NoteText[] newNoteTextArray(int size) {
        return new NoteText[size];
    }
}
