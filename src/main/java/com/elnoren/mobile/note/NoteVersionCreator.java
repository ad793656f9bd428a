/*
 * Parcelable creator that rebuilds a NoteVersion from a Parcel through its Parcel constructor and
 * allocates typed NoteVersion arrays.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

final class NoteVersionCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createNoteVersion(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newNoteVersionArray(size);
    }

    public NoteVersion createNoteVersion(Parcel source) {

        return new NoteVersion(source);
    }

    public NoteVersion[] newNoteVersionArray(int size) {
        return new NoteVersion[size];
    }
}
