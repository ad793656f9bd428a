/*
 * Finishes the collect flow that ResourceOperationListener.onCollect starts. Once the folder
 * picker returns a folder id, the resource is filed into that folder and saved locally unless the
 * same subscription already exists. It is then handed to the cloud service whenever the fragment
 * holds a binder.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.elnoren.mobile.webapp.ui.LoadingManager;
import com.fanzhou.util.ToastUtils;

class FolderSelectedListener2 implements FolderMoveDialog.FolderSelectedListener {

	final ResourceOperationListener operationListener;
	final Resource resource;
	
	FolderSelectedListener2(ResourceOperationListener operationListener, Resource resource) {
		this.operationListener = operationListener;
		this.resource = resource;
	}
	
	@Override
	public void onSelectedFolderId(long cfid, Resource dialogResource) {
		this.resource.setCfid(cfid);
		
		// Before insertion the resource takes the first non-top order read from the store, so its
		// position among subscriptions is derived from existing entries.
		this.resource.setOrder(ResourceDao.
				getInstance(operationListener.fragment.activity).
				getFirstNonTopOrder());
		// A duplicate is detected by owner, unit id, key and catalog id together. A match skips
		// the insert, the update-time stamp, the toast, the redraw and the LoadingManager notice.
		if (!ResourceDao
			.getInstance(operationListener.fragment.activity)
			.existsResource(this.resource.getOwner(), 
					this.resource.getUnitId(),
					this.resource.getKey(), 
					this.resource.getCataid())) {
			ResourceDao.getInstance(operationListener.fragment.activity).insertResource(this.resource);
			RssPrefs.setUpdateTime(operationListener.fragment.activity, System.currentTimeMillis());
			if (operationListener.fragment.isAdded()) {
				ToastUtils.showTextRes(operationListener.fragment.activity, R.string.add_subscription_success);
			}
			operationListener.fragment.adapter.notifyDataSetChanged();
			LoadingManager.getInstance().notifyChange(1);
		}
		// The cloud add still runs for a duplicate, as long as the service is bound.
		if (operationListener.fragment.cloudServiceBinder != null) {
			operationListener.fragment.cloudServiceBinder.addResource(this.resource);
		}
	}

}
