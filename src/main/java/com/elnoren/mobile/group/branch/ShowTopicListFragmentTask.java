/*
 * Adds one of the activity's two topic fragments into the R.id.fragment container, unless the
 * activity is finishing. A hasRecs value of 0 picks topicFragment; any other value picks
 * resourceTopicFragment.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.jiaxingshilib.R;

class ShowTopicListFragmentTask implements Runnable {

	final TopicListActivity activity;
	ShowTopicListFragmentTask(TopicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			if (activity.group.getHasRecs() == 0) {
				activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment, activity.topicFragment).commit();	
			}else{
				activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment, activity.resourceTopicFragment).commit();
			}
		}
	}

}
