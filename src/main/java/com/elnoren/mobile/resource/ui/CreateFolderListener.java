package com.elnoren.mobile.resource.ui;

import android.content.Context;

import com.elnoren.mobile.resource.ResourceManager;

/**
 * Once folder creation finishes, this refreshes the subscription data whether or not it succeeded.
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
		MyAndFriendsSubDataFragment.refreshResources(context);
	}
	
}
