/*
 * Posted to the manager's handler, it passes a ChannelListLoader's reordered list to that loader's
 * callback, together with the requested folder id and user.
 */
package com.elnoren.mobile.resource;

import java.util.List;

class ChannelListDelivery implements Runnable {

	final ChannelListLoader loader;
	final List list;

	ChannelListDelivery(ChannelListLoader loader, List channelList) {
		this.loader = loader;
		this.list = channelList;
	}

	@Override
	public void run() {
		if (loader.callback != null) {
			loader.callback.onLoaded(loader.folderId, list, loader.user);
		}
	}
}
