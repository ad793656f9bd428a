/*
 * Background job that reads one folder's resources in stored order for the user and unit, reorders
 * them and posts the list to the manager's handler. For folder -1 the first entry with cataid "0"
 * is moved to the front. After that, each entry with topsign 1 is placed ahead of all the others.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.resource.ResourceManager.ChannelListCallback;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ChannelListLoader implements Runnable {

	final ResourceManager manager;
	final Context context;
	final UserInfo user;
	final long folderId;
	final ChannelListCallback callback;

	ChannelListLoader(ResourceManager manager, Context context, UserInfo user, long cataFolderId, ChannelListCallback callback) {
		this.manager = manager;
		this.context = context;
		this.user = user;
		this.folderId = cataFolderId;
		this.callback = callback;
	}

	@Override
	public void run() {
		ResourceDao resourceDao = ResourceDao.getInstance(context);
		List<Resource> channelList = resourceDao.listFolderResourcesOrdered(user.getId(), user.getUnitId(), folderId);

		if (folderId == -1) {
			// 将 cataid 为 "0" 的资源移动到频道列表最前面
			for (int i = 0; i < channelList.size(); i++) {
				Resource resource = channelList.get(i);
				if (StringUtils.isEqual(resource.getCataid(), "0")) {
					if (i != 0) {
						channelList.add(0, channelList.remove(i));
					}
					break;
				}
			}
		}

		// 将带有“topsign”标签的资源移动到频道列表最前面
		List<Resource> signResourceList = new ArrayList<Resource>();
		for (Iterator<Resource> itor = channelList.iterator(); itor.hasNext();) {
			Resource resource = itor.next();
			if (resource.getTopsign() == 1) {
				signResourceList.add(resource);
				itor.remove();
			}
		}
		// Inserting at index 0 keeps the topsign entries in their original relative order, so the
		// list from the DAO must be mutable. Example with folder -1: [A, B(cataid 0), C(topsign)]
		// becomes [B, A, C], then [C, B, A].
		channelList.addAll(0, signResourceList);

		if (callback != null) {
			manager.handler.post(new ChannelListDelivery(this, channelList));
		}
	}
}
