/*
 * Bridges the selector adapter to its fragment. Selection mode and checked state are read from the
 * fragment, and each checkbox change edits the fragment's selected list.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;

class AdapterCallback implements GroupSelectorAdapter.AdapterListener {
    final GroupSelectorFragment fragment;

    AdapterCallback(GroupSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getMode() {
        return fragment.selectMode;
    }

    @Override
    public boolean isGroupSelected(Group group) {
        return fragment.selectedGroups.contains(group);
    }

    @Override
    public void onGroupChecked(Group group, boolean checked) {
        if (checked) {
            fragment.selectedGroups.add(group);
        } else {
            fragment.selectedGroups.remove(group);
        }
        // Runs after every add or remove so the confirm button's count always matches the size of
        // the selected list.
        fragment.updateConfirmButton();
    }
}
