/*
 * Host activity that puts a StudentCourseFragment, built from the intent's "clazz" parcelable,
 * into fragment_content. Back presses go to the fragment's exitCourse.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elnoren.core.BaseActivity2;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.model.Clazz;

public class StudentCourseKnowledgeActivity extends BaseActivity2 {

	private StudentCourseFragment contentFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		contentFragment = StudentCourseFragment.newInstance(getIntent().<Clazz>getParcelableExtra("clazz"));
		if (getIntent() != null) {
			// setArguments replaces the fragment's argument bundle, so any arguments newInstance
			// stored give way to the whole intent extras.
			contentFragment.setArguments(getIntent().getExtras());
		}
		fragmentManager.beginTransaction().replace(R.id.fragment_content, contentFragment).commit();
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is skipped while the fragment exists, so leaving the screen is up to
		// exitCourse.
		if (contentFragment != null) {
			contentFragment.exitCourse();
		} else {
			super.onBackPressed();
		}
	}
}
