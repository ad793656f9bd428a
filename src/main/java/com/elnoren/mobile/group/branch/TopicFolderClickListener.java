/*
 * Forwards a click to the adapter listener's onFolderClick with the folder captured at
 * construction. The clicked view is ignored.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.TopicFolder;

class TopicFolderClickListener implements View.OnClickListener {
	final TopicAdapter adapter;
	final TopicFolder folder;
	TopicFolderClickListener(TopicAdapter adapter,TopicFolder folder) {
		this.adapter = adapter;
		this.folder = folder;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onFolderClick(folder);
	}

}
