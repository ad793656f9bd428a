/*
 * Click handler for the note row in the select popup's header; it calls onNoteClicked on the
 * popup's listener when one is set.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class NoteHeaderClickListener implements View.OnClickListener {

	final GroupSelectPopup owner;

	NoteHeaderClickListener(GroupSelectPopup groupselectpopup) {
		super();
		owner = groupselectpopup;
	}

	@Override
	public void onClick(View view) {
		if (owner.listener != null) {
			owner.listener.onNoteClicked();
		}
	}
}
