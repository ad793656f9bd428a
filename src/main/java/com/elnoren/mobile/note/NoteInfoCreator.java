package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for NoteInfo, delegating to the typed helpers.
 */
final class NoteInfoCreator implements Parcelable.Creator {
    public NoteInfo createNoteInfo(Parcel source) {
        return new NoteInfo(source);
    }
    
    public NoteInfo[] newNoteInfoArray(int size) {
        return new NoteInfo[size];
    }
    
    public Object createFromParcel(Parcel arg1) {
        return createNoteInfo(arg1);
    }
    
    public Object[] newArray(int arg1) {
        return newNoteInfoArray(arg1);
    }
}
