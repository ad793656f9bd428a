/*
 * Holds a name, a checked flag and an optional extra string, all fixed at construction and read
 * through getters.
 */
package com.elnoren.mobile.note.event;

public class NoteLabel {
    private String name;
    private boolean checked;
    private String extra;

    /**
     * With this constructor extra stays null, so callers of getExtra must allow null.
     */
    public NoteLabel(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public NoteLabel(String name, boolean checked, String extra) {
        this.name = name;
        this.checked = checked;
        this.extra = extra;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getExtra() {
        return extra;
    }
}
