/*
 * Completion callback for the flower-count request. A non-empty response list is appended to the
 * fragment's flowerDataList, and then fillFlowerData applies the counts to the listed contacts.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;

class FriendFlowerTask extends BaseAsyncTask {

	final private GroupMemberFragment fragment;
	
	 FriendFlowerTask(GroupMemberFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(Object result) {
		// A null result, missing data or a missing list all end silently, and the contacts keep no
		// counts.
		if (result != null) {
			TDataList<FriendFlowerData> data = (TDataList<FriendFlowerData>) result;
			if (data.getData() != null) {
				TList<FriendFlowerData> tList = data.getData();
				if (tList.getList() != null) {
					fragment.flowerDataList.addAll(tList.getList());
					fragment.fillFlowerData();
				}
			}
		}
	}

	@Override
	public void onUpdateProgress(Object progress) {
	}

	@Override
	public void onPreExecute() {
	}
}
