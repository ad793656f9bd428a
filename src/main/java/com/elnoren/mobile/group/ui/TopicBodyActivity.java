/*
 * Shows one topic in a TopicBodyFragment built from the intent's "args" bundle. On back, or the
 * back button, it asks the fragment whether leaving is allowed. If so, it returns the topic and
 * the fragment's state flags to the caller as RESULT_OK before finishing.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.jiaxingshilib.R;

public class TopicBodyActivity extends BaseGroupActivity {

	private TopicBodyFragment topicFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_fragment);
		topicFragment = TopicBodyFragment.newInstance(getIntent().getBundleExtra("args"));
		// The fragment is replaced in on every onCreate, including after recreation.
		getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, topicFragment).commit();
	}

	@Override
	public void onBackPressed() {
		if (topicFragment != null) {
			// When the fragment refuses, back is consumed: no result is set and the activity stays
			// open.
			if (!topicFragment.canGoBack())
				return;
			// Everything the caller needs is packed into one bundle under the "args" extra.
			Bundle bundle = new Bundle();
			bundle.putParcelable("topic", topicFragment.getTopic());
			bundle.putBoolean("isDeleted", topicFragment.isDeleted());
			bundle.putBoolean("isUpdate", topicFragment.isUpdate());
			bundle.putBoolean("isStrik", topicFragment.isStrik());
			bundle.putParcelableArrayList("moveList", topicFragment.getMoveList());
			bundle.putBoolean("isFulash", topicFragment.isFulash());
			Intent data = new Intent();
			data.putExtra("args", bundle);
			setResult(RESULT_OK, data);
		} else {
			super.onBackPressed();
		}
		finish();
	}

	@Override
	protected void onBackButtonClick() {
		onBackPressed();
	}
}
