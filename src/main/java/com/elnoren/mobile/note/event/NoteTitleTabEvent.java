package com.elnoren.mobile.note.event;

import com.elnoren.mobile.note.NoteGroup;

/**
 * Posted by the notes title bar when a tab is tapped: the bar's type, the id of the tapped tab and
 * the group filter selected then.
 */
public class NoteTitleTabEvent {
    private final int type;
    private final int checkedId;
    private final NoteGroup noteGroup;

    public NoteTitleTabEvent(int type, int checkedId, NoteGroup noteGroup) {
        this.type = type;
        this.checkedId = checkedId;
        this.noteGroup = noteGroup;
    }

    public int getType() {
        return type;
    }

    public int getCheckedId() {
        return checkedId;
    }

    public NoteGroup getNoteGroup() {
        return noteGroup;
    }
}
