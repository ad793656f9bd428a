/*
 * Posted to the manager's handler, it passes a CataResourceLoader's list to that loader's
 * callback, together with the loader's context and user.
 */
package com.elnoren.mobile.resource;

import java.util.List;

class CataResourceDelivery implements Runnable {

	final CataResourceLoader loader;
	final List list;

	CataResourceDelivery(CataResourceLoader loader, List channelList) {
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
