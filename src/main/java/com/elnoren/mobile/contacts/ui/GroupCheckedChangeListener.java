/*
 * Checkbox listener for one group row. Checking it unchecks the previously checked checkbox, found
 * by its view id, and records this group's id as memberIndex and in selectedGroups. Unchecking
 * clears the checked index and removes the id.
 */
package com.elnoren.mobile.contacts.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elnoren.mobile.contacts.PersonGroup;

class GroupCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final ValidateFriendActivity.GroupAdapter owner;
    final PersonGroup group;

    GroupCheckedChangeListener(ValidateFriendActivity.GroupAdapter owner, PersonGroup group) {
        this.owner = owner;
        this.group = group;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (owner.activity.checkedGroupIndex != -1) {
                // Unchecking the previous box fires that box's own listener, which removes its
                // group id and resets checkedGroupIndex before this group is recorded below.
                CheckBox prev = (CheckBox) buttonView.getRootView().findViewById(owner.activity.checkedGroupIndex);
                if (prev != null) {
                    prev.setChecked(false);
                }
            }
            owner.activity.memberIndex = group.getId();
            owner.activity.checkedGroupIndex = buttonView.getId();
            // Ids are stored as strings, so the remove call below must build the same string form
            // to match.
            owner.activity.selectedGroups.add(owner.activity.memberIndex + "");
        } else {
            owner.activity.checkedGroupIndex = -1;
            owner.activity.memberIndex = group.getId();
            owner.activity.selectedGroups.remove(owner.activity.memberIndex + "");
        }
    }
}
