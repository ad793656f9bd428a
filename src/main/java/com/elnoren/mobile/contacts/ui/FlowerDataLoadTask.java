/*
 * Background pass that copies fetched flower counts onto contacts that still lack them. Once it is
 * done, it refreshes the fragment's list adapter on the UI thread.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.resource.flower.UserFlowerData;

import java.util.List;

class FlowerDataLoadTask extends AsyncTask<Void, Void, Void> {

	final private GroupMemberFragment fragment;

	final private List persons;

	FlowerDataLoadTask(GroupMemberFragment fragment, List persons) {
		this.fragment = fragment;
		this.persons = persons;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The list holds ContactPersonInfo objects; persons that already carry flower data are
		// left untouched.
		for (Object obj : persons) {
			ContactPersonInfo cp = (ContactPersonInfo) obj;
			UserFlowerData data = cp.getUserFlowerData();
			if (data == null) {
				fragment.attachFlowerData(cp);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		fragment.adapter.notifyDataSetChanged();
	}
}
