/*
 * Searches the replies of one topic. Each search writes the text and a from code of 14 into the
 * intent's "args" bundle and shows a new TopicBodyFragment built from it. Back returns the current
 * fragment's topic, update flag and delete-on-search flag to the caller.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.SearchBaseActivity;

/**
 * 回复搜索
 */
public class TopicBodySearchActivity extends SearchBaseActivity {
	private TopicBodyFragment topicFragment;
	private Bundle args;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so it is set for the base class setup.
		searchType = 19;
		super.onCreate(savedInstanceState);
		args = getIntent().getBundleExtra("args");
	}

	@Override
	protected void onSearch(String text) {
		// The intent's bundle is written in place and reused, so each search overwrites the
		// previous search text, and topicFragment always points at the newest fragment.
		args.putInt("from", 14);
		args.putString("searchContent", text);
		topicFragment = TopicBodyFragment.newInstance(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, topicFragment).addToBackStack(getClass().getName()).commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// Before any search there is no fragment, so the default back handling runs and no result
		// is set.
		if (topicFragment != null) {
			if (!topicFragment.canGoBack())
				return;
			// Fewer fields are returned than from TopicBodyActivity: the topic, isUpdate and
			// isDeleteTopicOnSearch.
			Bundle bundle = new Bundle();
			bundle.putParcelable("topic", topicFragment.getTopic());
			bundle.putBoolean("isUpdate", topicFragment.isUpdate());
			bundle.putBoolean("isDeleteTopicOnSearch", topicFragment.isDeleteTopicOnSearch());
			Intent data = new Intent();
			data.putExtra("args", bundle);
			setResult(RESULT_OK, data);
		} else {
			super.onBackPressed();
		}
		finish();
	}

}
