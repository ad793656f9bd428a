/*
 * Applies a class chosen from the popup list: it shows the name, closes the popup, stores the
 * class id and reloads the statistics page for the tab that is open.
 */
package com.elnoren.fanya.aphone.ui.webapp;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.fanya.aphone.ui.course.ClassMenuAdapter;
import com.elnoren.fanya.aphone.ui.course.TeacherCourseFragment;

class ClassItemClickListener implements AdapterView.OnItemClickListener {

	final StatisticsWebAppActivity activity;
	final ClassMenuAdapter adapter;

	ClassItemClickListener(StatisticsWebAppActivity activity, ClassMenuAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String className = adapter.getClazz(position).name;
		activity.classText.setText(className);
		activity.classPopup.dismiss();
		// This is set before reloading because both load methods put selectedClassId into the url.
		TeacherCourseFragment.selectedClassId = adapter.getClazz(position).id;
		// tabState 1 means the score tab; any other value reloads the visit tab.
		if (activity.tabState == 1) {
			activity.loadScoreUrl();
		} else {
			activity.loadVisitUrl();
		}
	}
}
