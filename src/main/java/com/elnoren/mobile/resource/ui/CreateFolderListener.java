package com.elnoren.mobile.resource.ui;

import android.content.Context;

import com.elnoren.mobile.resource.ResourceManager;

/**
 * Once folder creation finishes, this refreshes the subscription data: fetched again after a
 * success, reloaded from the local store either way.
 */
class CreateFolderListener implements ResourceManager.RefreshCallback {

	final CreateFolderActivity activity;
	
	CreateFolderListener(CreateFolderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onFinish(Context context, boolean succeed, String compeletedKey) {
		if (succeed) {
			// The new folder comes into the local store with the user's subscriptions; the shelf
			// reloads once they are in.
			ResourceManager.getInstance().refreshResources(context);
		}
		MyAndFriendsSubDataFragment.refreshResources(context);
	}
	
}
