/*
 * Raw Parcelable.Creator for NoteReplyOrder; createFromParcel and newArray return Object types and
 * delegate to typed helpers that build a NoteReplyOrder or an array of them.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

final class NoteReplyOrderCreator
        implements
        Parcelable.Creator {
    public NoteReplyOrder createNoteReplyOrder(Parcel source) {
        return new NoteReplyOrder(source);
    }
    
    public NoteReplyOrder[] newNoteReplyOrderArray(int size) {
        return new NoteReplyOrder[size];
    }
    
    public Object createFromParcel(Parcel source) {
        return createNoteReplyOrder(source);
    }
    
    public Object[] newArray(int size) {
        return newNoteReplyOrderArray(size);
    }
}
