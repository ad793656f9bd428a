/*
 * Single-method callback that receives the NoteBook that was selected.
 */
package com.elnoren.mobile.note;

public interface NoteBookSelectListener {
    void onNoteBookSelected(NoteBook noteBook);
}
