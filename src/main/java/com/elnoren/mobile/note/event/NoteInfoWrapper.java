/*
 * Holds a single NoteInfo set by the constructor and exposes it read-only through getInfo.
 */
package com.elnoren.mobile.note.event;

import com.elnoren.mobile.note.NoteInfo;

public class NoteInfoWrapper {
    private NoteInfo info;

    public NoteInfoWrapper(NoteInfo info) {
        this.info = info;
    }


    public NoteInfo getInfo() {
        return info;
    }
}
