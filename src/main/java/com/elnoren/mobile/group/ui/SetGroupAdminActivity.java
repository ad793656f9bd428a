/*
 * Hosts a GroupAdminFragment built from the intent's "args" bundle in the activity's content view.
 * After recreation it keeps the fragment the fragment manager restored instead of adding a second
 * one. Activity results are passed on to that fragment.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.core.BaseActivity2;

public class SetGroupAdminActivity extends BaseActivity2 {

	private GroupAdminFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The restored fragment is looked up so the field points at the live instance and no
		// duplicate is stacked in the same container.
		if (savedInstanceState != null) {
			fragment = (GroupAdminFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
			if (fragment != null) {
				return;
			}
		}
		Bundle args = getIntent().getBundleExtra("args");
		fragment = new GroupAdminFragment();
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The fragment starts the member picker on this activity: the picked member is handed on.
		fragment.onActivityResult(requestCode, resultCode, data);
	}
}
