package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.core.BaseActivity2;
import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.jiaxingshilib.R;

public class NewGroupInfoActivity extends BaseActivity2 {
	
	private Fragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_fragment);
		
		fragment = NewGroupInfoFragment.newInstance(getIntent().getBundleExtra("data"));
		getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commitAllowingStateLoss();
	}
	
	@Override
	public void onBackPressed() {
		// The fragment is told about back only after the activity has already handled it, which
		// may have finished the activity.
		super.onBackPressed();
		if (fragment != null && fragment instanceof BaseFragment2) {
			((BaseFragment2) fragment).onActivityBackPressed();
		}
	}
}
