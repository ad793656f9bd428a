/*
 * Search screen whose results come from a ReplyMeListFragment. Each query replaces the fragment in
 * the search container, passing the query with "from" set to 1, and pushes the new fragment onto
 * the back stack.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.base.SearchBaseActivity;

/**
 * 回复我的
 */
public class ReplyMeSearcherActivity extends SearchBaseActivity {
	
	private static final int REQUEST_CODE_REPLY = 0xff25;
	private ReplyMeListFragment replyListFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already in place while the base onCreate
		// runs.
		searchType = 15; 
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onSearch(String searchContent) {
		Bundle args = new Bundle();
		args.putInt("from", 1);
		args.putString("searchContent", searchContent);
		replyListFragment = ReplyMeListFragment.newInstance(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, replyListFragment)
		.addToBackStack(getClass().getName()).commitAllowingStateLoss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with this request code is handed back unchanged as an OK result, and then the
		// search screen closes.
		if (requestCode == REQUEST_CODE_REPLY) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
