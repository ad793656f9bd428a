/*
 * Select-all checkbox handler. Checking copies every listed person into the selection and
 * unchecking empties it; either way the label, the rows and the confirm count are refreshed.
 */
package com.elnoren.mobile.contacts.ui;

import android.widget.CompoundButton;

class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener{

	final private GroupMemberFragment fragment;
	
	SelectAllCheckListener(GroupMemberFragment fragment) {
        this.fragment = fragment;
    }
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			// Clearing first keeps persons from being added twice; selected groups stay.
			fragment.selectedPersons.clear();
			fragment.selectedPersons.addAll(fragment.personList);
			fragment.updateSelectAllText(true);
		} else {
			fragment.selectedPersons.clear();
			fragment.updateSelectAllText(false);
		}
		fragment.adapter.notifyDataSetChanged();
		fragment.updateConfirmButton();
	}
}
