/*
 * Click handler for the group row in the select popup's header; it calls onGroupClicked on the
 * popup's listener, or does nothing if none is set.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class GroupHeaderClickListener implements View.OnClickListener {

	final GroupSelectPopup owner;

	GroupHeaderClickListener(GroupSelectPopup groupselectpopup) {
		super();
		owner = groupselectpopup;
	}

	@Override
	public void onClick(View view) {
		if (owner.listener != null) {
			owner.listener.onGroupClicked();
		}
	}
}
