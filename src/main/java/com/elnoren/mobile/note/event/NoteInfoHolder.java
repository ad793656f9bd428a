/*
 * Wraps one NoteInfo given at construction and returns it through a getter; nothing can replace
 * it.
 */
package com.elnoren.mobile.note.event;

import com.elnoren.mobile.note.NoteInfo;

public class NoteInfoHolder {
    private NoteInfo info;

    public NoteInfoHolder(NoteInfo info) {
        this.info = info;
    }

    public NoteInfo getInfo() {
        return info;
    }
}
