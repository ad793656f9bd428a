/*
 * Handles taps on child rows of the teacher course list and opens the attachment web page for rows
 * of type 2.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.android.common.utils.ClickUtils;

class CourseChildClickListener implements ExpandableListView.OnChildClickListener {
	CourseChildClickListener(TeacherCourseFragment owner) {
		this.owner = owner;
	}

	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		if (ClickUtils.isFastClick()) {
			// Returning false on a fast click leaves the click unconsumed.
			return false;
		} else {
			final CourseItem item = owner.adapter.getChildItem(groupPosition, childPosition);
			if (item.getType() == 2) {
				owner.openAttachmentWeb(item.getMission());
			}
			// Every click that is not fast counts as handled, even when the type is not 2 and
			// nothing opens.
			return true;
		}
	}

	final TeacherCourseFragment owner;
}
