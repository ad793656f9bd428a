/*
 * Search screen for topics: each query replaces a MyTopicListFragment in the search container,
 * carrying the query, "from" set to 1, and the UserInfo read from the launching "args" bundle.
 * Overriding finish makes each exit report the latest search fragment's changed and deleted topic
 * lists back to the caller.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.base.SearchBaseActivity;
import com.elnoren.mobile.user.UserInfo;

public class MyTopicSearchActivity extends SearchBaseActivity {

	private static final int REQUEST_CODE_TOPIC = 0xff23;
	private MyTopicListFragment topicFragment;
	private UserInfo userInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		searchType = 3; 
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getBundleExtra("args");
		if (bundle != null) {
			// Stays null when no "args" bundle is passed; it is forwarded to each search fragment
			// as is.
			userInfo = (UserInfo) bundle.getSerializable("userInfo");
		}
	}
	
	@Override
	protected void onSearch(String searchContent) {
		Bundle args = new Bundle();
		args.putInt("from", 1);
		args.putString("searchContent", searchContent);
		args.putSerializable("userInfo", userInfo);
		topicFragment = MyTopicListFragment.newInstance(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, topicFragment)
		.addToBackStack(getClass().getName()).commitAllowingStateLoss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a search has run, finish() below sets the result again, so in that case the data
		// forwarded here is replaced by the topic lists.
		if (requestCode == REQUEST_CODE_TOPIC) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
	@Override
	public void finish() {
		if (topicFragment != null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("changedTopicList", topicFragment.getChangedTopicList());
			bundle.putParcelableArrayList("deletedTopicList", topicFragment.getDeletedTopicList());
			intent.putExtra("args", bundle);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}
}
