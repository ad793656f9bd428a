/*
 * Tells every change observer of the owning init task's manager that the group data changed.
 */
package com.elnoren.mobile.group.branch;

class ReleaseGroupsTask implements Runnable {
    final GroupManagerInitTask owner;

    ReleaseGroupsTask(GroupManagerInitTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        for (GroupManager.ChangeObserver observer : owner.manager.observers) {
            // Null entries in the observer list are skipped.
            if (observer != null) {
                observer.onChanged();
            }
        }
    }
}
