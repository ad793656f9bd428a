package com.elnoren.mobile.group.ui;

import android.os.Bundle;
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
		// The fragment replaces whatever is already in the container.
		fm.beginTransaction().replace(com.fanzhou.bookstore.R.id.container, fragment).commit();
	}

	/**
	 * The method is left empty so back navigation from the base class does nothing here.
	 */
	@Override
	public void onBackNavigation() {
	}
}
