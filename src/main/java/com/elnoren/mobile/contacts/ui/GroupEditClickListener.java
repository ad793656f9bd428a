/*
 * Forwards a click on a row's edit view to the adapter's action listener as onModify, for the
 * group captured when the row was bound; with no listener set, nothing happens.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.PersonGroup;

class GroupEditClickListener implements View.OnClickListener {
    final PersonGroupAdapter adapter;
    final PersonGroup group;

    GroupEditClickListener(PersonGroupAdapter adapter, PersonGroup group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onModify(group);
        }
    }
}
