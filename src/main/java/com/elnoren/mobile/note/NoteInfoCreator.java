/*
 * Raw Parcelable.Creator for NoteInfo; its Object-returning methods delegate to typed helpers that
 * construct a NoteInfo from a Parcel or a NoteInfo array.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

final class NoteInfoCreator implements Parcelable.Creator {
    public NoteInfo createNoteInfo(Parcel source) {
        return new NoteInfo(source);
    }
    
    public NoteInfo[] newNoteInfoArray(int size) {
        return new NoteInfo[size];
    }
    
    public Object createFromParcel(Parcel source) {
        return createNoteInfo(source);
    }
    
    public Object[] newArray(int size) {
        return newNoteInfoArray(size);
    }
}
