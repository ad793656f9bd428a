/*
 * Hosts a CaptureFragment over the whole content area and hands it the CaptureIsbn extra from the
 * launching intent.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

public class AddGroupByQRCodeActivity extends BaseGroupActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = new Bundle();
		arguments.putString("CaptureIsbn", getIntent().getStringExtra("CaptureIsbn"));

		CaptureFragment captureFragment = new CaptureFragment();
		captureFragment.setArguments(arguments);

		// After recreation the fragment manager restores the existing fragment, so the fragment is
		// added only on first creation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, captureFragment).commitAllowingStateLoss();
		}
	}

}
