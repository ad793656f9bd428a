/*
 * Handles taps on group rows of the teacher course list: type 0 opens the class mission screen and
 * type 2 opens the attachment web page.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.android.common.utils.ClickUtils;
import com.elnoren.mobile.group.Attachment;

class CourseGroupClickListener implements ExpandableListView.OnGroupClickListener {
	CourseGroupClickListener(TeacherCourseFragment owner) {
		this.owner = owner;
	}

	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (ClickUtils.isFastClick()) {
			return false;
		} else {
			final CourseItem item = owner.adapter.getGroupItem(groupPosition);
			if (item.getType() == 0) {
				owner.openClassMission(item.getClazz());
			} else if (item.getType() == 2) {
				final Attachment mission = item.getMission();
				owner.openAttachmentWeb(mission);
			}
			// Returning false leaves the click to ExpandableListView, so the group still expands
			// or collapses after the action.
			return false;
		}
	}

	final TeacherCourseFragment owner;
}
