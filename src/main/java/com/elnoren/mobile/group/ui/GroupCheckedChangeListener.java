/*
 * Forwards every checked change of a compound button to the profile view's changeListener through
 * onVisibleChanged, with the new checked state as the flag.
 */
package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

class GroupCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final GroupProfileView owner;

    GroupCheckedChangeListener(GroupProfileView view) {
        this.owner = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        owner.changeListener.onVisibleChanged(isChecked);
    }
}
