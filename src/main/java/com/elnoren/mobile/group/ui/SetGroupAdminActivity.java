package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity2;

public class SetGroupAdminActivity extends BaseActivity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The intent's "args" bundle is handed unchanged to the admin fragment, which fills the
		// whole content area.
		Bundle args = getIntent().getBundleExtra("args");
		GroupAdminFragment fragment = new GroupAdminFragment();
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
	}
}
