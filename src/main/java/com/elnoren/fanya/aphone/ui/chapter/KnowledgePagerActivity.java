/*
 * Hosts a ChapterFragment in a single container and reports RESULT_OK to the caller whenever the
 * user leaves with back.
 */
package com.elnoren.fanya.aphone.ui.chapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elnoren.core.BaseActivity2;
import com.elnoren.fanya.aphone.R;

public class KnowledgePagerActivity extends BaseActivity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		String courseFrom = getIntent().getStringExtra("from");
		FragmentManager fm = getSupportFragmentManager();
		ChapterFragment chapterFragment = ChapterFragment.newInstance(courseFrom);
		if (getIntent() != null) {
			// setArguments replaces any Bundle that newInstance attached, so the fragment receives
			// all of the starting intent's extras, including from.
			chapterFragment.setArguments(getIntent().getExtras());
		}
		// commitAllowingStateLoss lets the transaction proceed even if the activity's state has
		// already been saved.
		fm.beginTransaction().replace(R.id.fragment_content, chapterFragment)
		.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}
}
