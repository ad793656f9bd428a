/*
 * Hosts a MyTopicListFragment built from the "args" bundle extra. On leaving, it hands the
 * fragment's changed and deleted topic lists back to the caller under "args".
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.jiaxingshilib.R;

public class MyTopicListActivity extends BaseGroupActivity {

	private MyTopicListFragment topicListFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_fragment);
		topicListFragment = MyTopicListFragment.newInstance(getIntent().getBundleExtra("args"));
		getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, topicListFragment).commit();
	}

	/**
	 * Routes the title-bar back button through onBackPressed, so both ways out report the same
	 * result.
	 */
	@Override
	protected void onBackClick() {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the activity finishes directly instead of popping
		// any fragment back stack.
		if (topicListFragment != null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("changedTopicList", topicListFragment.getChangedTopicList());
			bundle.putParcelableArrayList("deletedTopicList", topicListFragment.getDeletedTopicList());
			intent.putExtra("args", bundle);
			setResult(RESULT_OK, intent);
		}
		
		finish();
	}
}
