/*
 * Popup selection listener that passes a picked group to the title bar only when it differs from
 * the current selection, so picking the checked row does nothing.
 */
package com.elnoren.mobile.group.module;

import com.elnoren.mobile.note.NoteGroup;

class NoteGroupSelectListener implements NoteGroupPopup.OnGroupSelectListener {
    final GroupTitleBar owner;

    NoteGroupSelectListener(GroupTitleBar owner) {
        this.owner = owner;
    }

    @Override
    public void onGroupSelected(NoteGroup group) {
        if (!owner.selectedGroup.equals(group)) {
            owner.setSelFriendGroup(group);
        }
    }
}
