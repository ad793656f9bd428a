package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for NoteBook; the generic methods delegate to the typed helpers.
 */
final class NoteBookCreator
        implements
        Parcelable.Creator {
    public NoteBook createNoteBook(Parcel source) {
        return new NoteBook(source);
    }
    
    public NoteBook[] newNoteBookArray(int size) {
        return new NoteBook[size];
    }
    
    public Object createFromParcel(Parcel arg1) {
        return createNoteBook(arg1);
    }
    
    public Object[] newArray(int arg1) {
        return newNoteBookArray(arg1);
    }
}
