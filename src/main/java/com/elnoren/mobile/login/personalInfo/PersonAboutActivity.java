/*
 * Hosts one UserActivesFragment in a container layout, hands it the intent's "data" bundle as
 * arguments, and lets the fragment see each back press before the activity handles it.
 */
package com.elnoren.mobile.login.personalInfo;

import android.os.Bundle;

import com.elnoren.core.BaseActivity2;
import com.fanzhou.bookstore.R;

public class PersonAboutActivity extends BaseActivity2 {

	private UserActivesFragment aboutFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_container);
		aboutFragment = (UserActivesFragment) this.getSupportFragmentManager().findFragmentById(R.id.container);
		// A fragment already in the container was restored after recreation, so adding another
		// would stack a duplicate.
		if (aboutFragment != null) {
			return;
		}
		aboutFragment = new UserActivesFragment();
		
		Bundle args = this.getIntent().getBundleExtra("data");
		if (args != null) {
			aboutFragment.setArguments(args);
		}
		this.getSupportFragmentManager().beginTransaction()
				.add(R.id.container, aboutFragment).commitAllowingStateLoss();
	}
	
	@Override
	public void onBackPressed() {
		aboutFragment.onBackPressed();
		super.onBackPressed();
	}
}
