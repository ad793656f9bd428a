/*
 * Parses a finished load's result into a Group with DataParser.parseObject, but only when the
 * loader id is 39152, which is marked as the group-detail load. Results from any other loader id
 * are left untouched.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

class TopicListLoadListener implements DataLoader.OnCompleteListener {
	final TopicListActivity activity;
	TopicListLoadListener(TopicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleteInBackground(int loaderId, Result result) {
		switch (loaderId) {
		case 39152: // 群组详情
			DataParser.parseObject(activity,result,Group.class);
			break;
		}
	}
}
