/*
 * Background job that reads one category's resources for the user and unit from the local
 * database, then posts them to the manager's handler for delivery.
 * ResourceManager.loadResourcesByCata starts it on a new thread after the callback's onStart has
 * run. When there is no callback the query still runs, but nothing is posted.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.resource.ResourceManager.ResourceListCallback;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.user.UserInfo;

import java.util.List;

class CataResourceLoader implements Runnable {

	final ResourceManager manager;
	final Context context;
	final UserInfo user;
	final String cataId;
	final ResourceListCallback callback;

	CataResourceLoader(ResourceManager manager, Context context, UserInfo user, String cataId, ResourceListCallback callback) {
		this.manager = manager;
		this.context = context;
		this.user = user;
		this.cataId = cataId;
		this.callback = callback;
	}

	@Override
	public void run() {
		ResourceDao resDao = ResourceDao.getInstance(context);
		List<Resource> channelList = resDao.listByCata(user.getId(), user.getUnitId(), cataId);
		if (callback != null) {
			manager.handler.post(new CataResourceDelivery(this, channelList));
		}
	}
}
