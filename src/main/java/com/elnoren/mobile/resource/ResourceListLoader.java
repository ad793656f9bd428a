/*
 * Background job that reads every resource of the user and unit in stored order and posts the list
 * to the manager's handler for delivery. ResourceManager.loadResourceList starts it on a new
 * thread after the callback's onStart has run.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.resource.ResourceManager.CataListCallback;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.user.UserInfo;

import java.util.List;

class ResourceListLoader implements Runnable {

	final ResourceManager manager;
	final Context context;
	final UserInfo user;
	final CataListCallback callback;

	ResourceListLoader(ResourceManager manager, Context context, UserInfo user, CataListCallback callback) {
		this.manager = manager;
		this.context = context;
		this.user = user;
		this.callback = callback;
	}

	@Override
	public void run() {
		ResourceDao resDao = ResourceDao.getInstance(context);
		List<Resource> channelList = resDao.listResourcesOrdered(user.getId(), user.getUnitId());
		if (callback != null) {
			manager.handler.post(new ResourceListDelivery(this, channelList));
		}
	}
}
