/*
 * Pairs a title resource with an icon resource for one panel entry. The title value is also the
 * entry's identity, and every type and name getter returns it.
 */
package com.elnoren.mobile.chat;

/**
 * One entry of an attachment or tool panel: its title and icon resources. The title resource also
 * tells the entries apart, so the panels hand it to their listeners as the entry's type.
 */
public class AttachItem {
    private final int title;
    private final int icon;

    public AttachItem(int title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    /** The entry's type, the title resource; the panels of other parts read it under the names below. */
    public int getType() {
        return title;
    }

    /**
     * Returns the same value as getType. All of these aliases return the title resource, so
     * changing an entry's title also changes its identity.
     */
    public int getName() {
        return title;
    }

    public int getNameRes() {
        return title;
    }

    public int getTitleRes() {
        return title;
    }

    public int getTitleResId() {
        return title;
    }
}
