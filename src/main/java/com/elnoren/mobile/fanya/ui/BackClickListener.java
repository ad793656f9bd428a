/*
 * Turns a tap on the fragment's back button into a back press on its hosting activity.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final ClassListFragment fragment;

	BackClickListener(ClassListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.activity.onBackPressed();
	}
}
