/*
 * All three callbacks are no-ops here, so a subclass hears only what it overrides.
 */
package com.elnoren.mobile.group;

/**
 * Told when groups change: a list changed as a whole, one group changed, or one group changed on a
 * given screen. Subclasses override what they need.
 */
public abstract class GroupChangeListener {

    public void onGroupChanged() {
    }

    public void onGroupChanged(Group group) {
    }

    /**
     * GroupDataManager calls this only after the one-argument form, and only for changes from
     * group info screens.
     */
    public void onGroupChanged(Group group, NotifyFrom from) {
    }
}
