/*
 * Event object, posted on the default EventBus by GroupTitleBar.onClick, that carries the clicked
 * tab's view id and the note group selected when the click happened.
 */
package com.elnoren.mobile.group.module;

import com.elnoren.mobile.note.NoteGroup;

public class GroupSelectEvent {

    private int viewId;
    private NoteGroup noteGroup;

    public GroupSelectEvent(int viewId, NoteGroup noteGroup) {
        this.viewId = viewId;
        this.noteGroup = noteGroup;
    }

    public int getViewId() {
        return viewId;
    }

    public NoteGroup getNoteGroup() {
        return noteGroup;
    }
}
