package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;

public class SelGroupReceiverActivity extends BaseActivity2 {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_notify_member);
		// Extras are passed straight to the selection fragment.
		Bundle b = getIntent().getExtras();
		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState == null) {
			Fragment f = new SelGroupsFragment();
			f.setArguments(b);
			// Uses add, not replace; after a restore the fragment manager brings back the existing
			// fragment, so it is only added on first creation.
			fm.beginTransaction().add(R.id.ll_parent, f).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// Only calls the superclass.
		super.onBackPressed();
	}
}
