/*
 * Hosts a ReplyMeListFragment built from the "args" bundle extra. Both the system back key and the
 * title-bar back button simply finish the activity, without popping a fragment back stack or
 * setting a result.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import com.elnoren.mobile.jiaxingshilib.R;

public class ReplyMeListActivity extends BaseGroupActivity {
	
	private ReplyMeListFragment replyListFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_list);
		replyListFragment = ReplyMeListFragment.newInstance(getIntent().getBundleExtra("args"));
		getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, replyListFragment).commit();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onBackClick() {
		onBackPressed();
	}
}
