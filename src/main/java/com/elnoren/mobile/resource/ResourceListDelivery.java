/*
 * Posted to the manager's handler, it passes a ResourceListLoader's list to that loader's
 * callback, together with the loader's context and user.
 */
package com.elnoren.mobile.resource;

import java.util.List;

class ResourceListDelivery implements Runnable {

	final ResourceListLoader loader;
	final List list;

	ResourceListDelivery(ResourceListLoader loader, List channelList) {
		this.loader = loader;
		this.list = channelList;
	}

	@Override
	public void run() {
		if (loader.callback != null) {
			loader.callback.onLoaded(loader.context, list, loader.user);
		}
	}
}
