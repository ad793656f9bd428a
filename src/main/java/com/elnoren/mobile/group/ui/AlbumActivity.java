/*
 * Hosts an AlbumFragment, built from the intent extras, in the container view and routes
 * activity-level results back to it.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elnoren.mobile.jiaxingshilib.R;

public class AlbumActivity extends BaseGroupActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_main);
		FragmentManager fm = getSupportFragmentManager();
		AlbumFragment fragment = (AlbumFragment) AlbumFragment.newInstance();
		fragment.setArguments(getIntent().getExtras());
		fm.beginTransaction().replace(com.fanzhou.bookstore.R.id.container, fragment).commit();
	}

	/** The fragment starts the preview and the camera through this activity: their results go to it. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getSupportFragmentManager().findFragmentById(com.fanzhou.bookstore.R.id.container);
		// Requests started by a fragment carry its index in the upper 16 bits and are already
		// delivered by super. Only requests whose upper bits are zero are forwarded here, so no
		// result arrives twice.
		if ((requestCode >> 16) == 0 && fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Empty override: this activity takes no action for the base class's back navigation.
	 */
	@Override
	public void onBackNavigation() {
	}
}
