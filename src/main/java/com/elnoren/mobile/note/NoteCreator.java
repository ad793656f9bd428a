/*
 * Raw Parcelable.Creator for Note whose Object-returning createFromParcel and newArray delegate to
 * typed helpers that build a Note or a Note array.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

final class NoteCreator
        implements
        Parcelable.Creator {
    public Note createNote(Parcel source) {
        return new Note(source);
    }
    
    public Note[] newNoteArray(int size) {
        return new Note[size];
    }
    
    public Object createFromParcel(Parcel source) {
        return createNote(source);
    }
    
    public Object[] newArray(int size) {
        return newNoteArray(size);
    }
}
