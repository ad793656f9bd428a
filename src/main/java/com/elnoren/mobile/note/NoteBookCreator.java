/*
 * Parcelable.Creator for NoteBook; because the interface is used raw, createFromParcel and
 * newArray return Object types and delegate to typed helpers that build NoteBook instances.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

final class NoteBookCreator
        implements
        Parcelable.Creator {
    public NoteBook createNoteBook(Parcel source) {
        return new NoteBook(source);
    }
    
    public NoteBook[] newNoteBookArray(int size) {
        return new NoteBook[size];
    }
    
    public Object createFromParcel(Parcel source) {
        return createNoteBook(source);
    }
    
    public Object[] newArray(int size) {
        return newNoteBookArray(size);
    }
}
