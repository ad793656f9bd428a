/*
 * Starts moving the person to the tapped group. Taps on a missing item, or on the group the person
 * is already in (same id), are ignored so no request is sent.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.contacts.PersonGroup;

class MoveGroupItemClickListener implements AdapterView.OnItemClickListener {
    final MovePersonToPersonGroupActivity activity;

    MoveGroupItemClickListener(MovePersonToPersonGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PersonGroup group = (PersonGroup) activity.adapter.getItem(position);
        // Ids are compared with !=, so this is a primitive id comparison, not an object identity
        // check.
        if (group != null && activity.personGroup.getId() != group.getId()) {
            activity.movePersonToGroup(group);
        }
    }
}
