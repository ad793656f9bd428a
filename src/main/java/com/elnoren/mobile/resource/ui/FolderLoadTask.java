/*
 * Appends loaded resources to the move dialog's full list and redraws it. A null result leaves
 * both unchanged, and repeated loads keep adding.
 */
package com.elnoren.mobile.resource.ui;

import com.fanzhou.task.BaseAsyncTask;

import java.util.List;

class FolderLoadTask extends BaseAsyncTask {
	final FolderMoveDialog owner;

	FolderLoadTask(FolderMoveDialog owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(Object result) {
		if (result != null) {
			owner.allResources.addAll((List) result);
			owner.refreshList();
		}
	}

}
