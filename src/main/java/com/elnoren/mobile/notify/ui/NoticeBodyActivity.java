/*
 * Hosts the notice detail screen: onCreate inflates a generic fragment container and puts a
 * NoticeDetailFragment built from the launching intent's extras into it. Results are passed on to
 * that fragment through the field set here.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.ui.BaseGroupActivity;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * 通知详情
 *
 * */
public class NoticeBodyActivity extends BaseGroupActivity {

	private NoticeDetailFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_fragment);
		fragment = NoticeDetailFragment.newInstance(getIntent().getExtras());
		getSupportFragmentManager()
		        .beginTransaction()
		        .replace(R.id.flContainer, fragment)
		        .commit();
	}

	/** The detail fragment starts the reply editor and the notice editor from this screen: their results are its. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Finishes directly without calling super, so the base class's own back handling is
		// skipped; onBackClick routes here too.
		finish();
	}

	@Override
	protected void onBackClick() {
		onBackPressed();
	}

}
