/*
 * Dialog click handler that, on any button, has the fragment reached through the owning course
 * action listener submit removal of the captured course item.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;

class CourseItemDialogListener implements DialogInterface.OnClickListener {
	final CourseActionListener owner;
	final CourseItem item;

	CourseItemDialogListener(CourseActionListener owner, CourseItem item) {
		this.owner = owner;
		this.item = item;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.fragment.submitClassRemoval(item);
	}
}
