/*
 * Raw Parcelable.Creator for NoteGroup: createFromParcel and newArray return Object types and
 * delegate to typed helpers building a NoteGroup or a NoteGroup array.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

final class NoteGroupCreator
        implements
        Parcelable.Creator {
    public NoteGroup createNoteGroup(Parcel source) {
        return new NoteGroup(source);
    }
    
    public NoteGroup[] newNoteGroupArray(int size) {
        return new NoteGroup[size];
    }
    
    public Object createFromParcel(Parcel source) {
        return createNoteGroup(source);
    }
    
    public Object[] newArray(int size) {
        return newNoteGroupArray(size);
    }
}
