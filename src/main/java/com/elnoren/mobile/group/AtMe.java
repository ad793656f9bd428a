/*
 * Describes one mention of the current user through getters only; atType tells which of the group
 * and notebook fields applies.
 */
package com.elnoren.mobile.group;

import com.elnoren.mobile.note.NoteBook;

/**
 * A mention of the current user: where it was made (atType 0 or 1 a group, 2 a notebook, 3 a
 * notice) and the group or notebook.
 */
public class AtMe {
    private int atType;
    private Group circle;
    private NoteBook notebook;

    public int getAtType() {
        return atType;
    }

    public Group getCircle() {
        return circle;
    }

    public NoteBook getNotebook() {
        return notebook;
    }
}
