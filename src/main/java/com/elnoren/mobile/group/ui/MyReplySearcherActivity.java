/*
 * Search screen whose results are shown by a MyReplySearchFragment. Each submitted query replaces
 * the fragment in the search container, passing the query with "from" set to 1, and pushes it onto
 * the back stack.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.base.SearchBaseActivity;

/**
 * 我的点评
 */
public class MyReplySearcherActivity extends SearchBaseActivity {

	private static final int REQUEST_CODE_REPLY = 0xff25;
	private MyReplySearchFragment replyFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already in place while the base onCreate
		// runs.
		searchType = 18; 
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onSearch(String searchContent) {
		Bundle args = new Bundle();
		args.putInt("from", 1);
		args.putString("searchContent", searchContent);
		replyFragment = MyReplySearchFragment.newInstance(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, replyFragment)
		.addToBackStack(getClass().getName()).commitAllowingStateLoss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with this request code are forwarded: the incoming data becomes this
		// activity's OK result, and then the screen closes.
		if (requestCode == REQUEST_CODE_REPLY) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
