/*
 * Turns adapter row events into fragment actions, based on the runtime type of the row object.
 * Groups can be opened, show their options or be picked. Folders can be opened or edited. Objects
 * of any other type are ignored, and a long press triggers nothing for either type.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;

class GroupItemActionListener implements GroupListAdapter.GroupListAdapterListener {
    final GroupListInNoteFragment fragment;

    GroupItemActionListener(GroupListInNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position, Object object) {
        if (object instanceof Group) {
            fragment.openGroup(
                    position,
                    (Group) object
            );
        } else if (object instanceof GroupFolder) {
            fragment.openFolder(
                    position,
                    (GroupFolder) object
            );
        }
    }

    @Override
    public void onItemLongClick(int position, Object object) {
        if (object instanceof Group) {
        }
    }

    @Override
    public void onItemMenuClick(int position, Object object) {
        // Menu clicks differ by type: a group shows its options at that position, while a folder
        // goes to editing without its position.
        if (object instanceof Group) {
            fragment.showGroupOptions(
                    position,
                    (Group) object
            );
        } else if (object instanceof GroupFolder) {
            fragment.editFolder(
                    (GroupFolder) object
            );
        }
    }

    @Override
    public void onGroupAction(int position, Group group) {
        fragment.handleGroupSelected(position, group);
    }

    @Override
    public void onStickChanged(Group group, boolean isStick) {
        // The flag picks the call: true goes to stickGroup and false to unstickGroup.
        if (isStick){
            fragment.stickGroup(
                    group
            );
        } else {
            fragment.unstickGroup(
                    group
            );
        }
    }
}
