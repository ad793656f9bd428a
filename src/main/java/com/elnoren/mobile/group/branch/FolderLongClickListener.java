/*
 * Turns a long press into the adapter listener's onFolderLongClick call, with the holder's cover
 * view and the folder. The listener's boolean is returned as is, so the listener decides whether
 * the long press counts as consumed.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.TopicFolder;

class FolderLongClickListener implements View.OnLongClickListener {
	final TopicAdapter adapter;
	final TopicAdapter.FolderViewHolder holder;
	final TopicFolder folder;
	FolderLongClickListener(TopicAdapter adapter,TopicAdapter.FolderViewHolder holder,TopicFolder folder) {
		this.adapter = adapter;
		this.holder = holder;
		this.folder = folder;
	}

	@Override
	public boolean onLongClick(View v) {
		return adapter.listener.onFolderLongClick(holder.cover, folder);
	}

}
