/*
 * Reacts to the teacher course tab radio group. For each change it resets the list view, restyles
 * the three tab labels, moves the indicator to the checked tab and then rebuilds the expanded
 * list.
 */
package com.elnoren.mobile.fanya.ui;

import android.support.annotation.IdRes;
import android.widget.RadioGroup;

import com.elnoren.mobile.jiaxingshilib.R;

class CourseTabCheckListener implements RadioGroup.OnCheckedChangeListener {
	final TeacherCourseFragment owner;

	CourseTabCheckListener(TeacherCourseFragment owner) {
		this.owner = owner;
	}

	/**
	 * checkId is a view id compared against the three radio button ids from the jiaxingshilib R.
	 */
	public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkId) {
		// The reset runs before any styling, and it runs for every change, including ids that
		// match no tab.
		owner.listView.reset();
		// Each tab highlights itself in blue, greys the other two, and moves the indicator to tab 0, 1 or 2.
		if (checkId == R.id.rb_begin) {
			owner.beginRadio.setTextColor(owner.getResources().getColor(R.color.blue_0099ff));
			owner.startRadio.setTextColor(owner.getResources().getColor(R.color.color_808080));
			owner.endRadio.setTextColor(owner.getResources().getColor(R.color.color_808080));
			owner.moveIndicator(0);
		} else if (checkId == R.id.rb_start) {
			owner.beginRadio.setTextColor(owner.getResources().getColor(R.color.color_808080));
			owner.startRadio.setTextColor(owner.getResources().getColor(R.color.blue_0099ff));
			owner.endRadio.setTextColor(owner.getResources().getColor(R.color.color_808080));
			owner.moveIndicator(1);
		} else if (checkId == R.id.rb_end) {
			owner.beginRadio.setTextColor(owner.getResources().getColor(R.color.color_808080));
			owner.startRadio.setTextColor(owner.getResources().getColor(R.color.color_808080));
			owner.endRadio.setTextColor(owner.getResources().getColor(R.color.blue_0099ff));
			owner.moveIndicator(2);
		}
		// This also runs when checkId matches none of the tabs, so the list is rebuilt without
		// restyling.
		owner.updateExpandedList();
	}
}
