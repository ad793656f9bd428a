/*
 * Resolves one course, hosts a TeacherCourseFragment for it in the fragment_content container, and
 * forwards the activity's own request results to that fragment.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.core.BaseActivity2;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.model.Course;

/**
 * A teacher's course: its chapters (TeacherCourseFragment) for the course in the "course" extra,
 * else the course opened last.
 */
public class TeacherCourseKnowledgeActivity extends BaseActivity2 {

	private TeacherCourseFragment contentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		Course course = getIntent().getParcelableExtra("course");
		if (course == null) {
			course = AppConfig.currentCourse;
		}
		// With no course from either source there is nothing to show, so the activity closes
		// before any fragment is added.
		if (course == null) {
			finish();
			return;
		}
		contentFragment = TeacherCourseFragment.newInstance(course);
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, contentFragment).commit();
	}

	/** The chapter editor is started by the activity; its result goes on to the course screen. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only codes with the upper 16 bits clear are forwarded. The support FragmentActivity sets
		// those bits on requests a fragment started and delivers them itself in super, so
		// forwarding them as well would deliver them twice.
		if (contentFragment != null && (requestCode & 0xffff0000) == 0) {
			contentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
