/*
 * Listener for the save task run by deleteSelected: it shows the wait view during the task, then
 * hides it, re-enables the back button and closes the screen.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.fanzhou.task.BaseAsyncTask;

class FinishAfterTask extends BaseAsyncTask {
	
	final ResourceEditFragment fragment;
	
	FinishAfterTask(ResourceEditFragment fragment){
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onPreExecute() {
		fragment.waitView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPostExecute(Object result) {
		// Does nothing once the fragment is detached.
		if (fragment.isAdded()) {
			fragment.waitView.setVisibility(View.GONE);
			fragment.leftButton.setEnabled(true);
			fragment.getActivity().finish();
		}
	}
}
