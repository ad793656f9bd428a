/*
 * Worker-thread body for TopicManager.deleteFolder. It loads the folder-delete URL and has
 * DataParser read the result status when the raw data is not empty. It then posts a
 * DeliverFolderResultTask to the manager's handler, so the callback's onLoadComplete runs on the
 * handler's thread rather than on this worker.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;

import com.elnoren.mobile.group.TopicFolder;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.LoaderHelper;
import com.fanzhou.loader.Result;
import com.fanzhou.util.StringUtils;

class LoadFolderTask implements Runnable {

	final TopicManager manager;
	final Context context;
	final String url;
	final TopicManager.FolderCallback callback;
	final TopicFolder folder;
	LoadFolderTask(TopicManager manager,Context context,String url,TopicManager.FolderCallback callback,TopicFolder folder) {
		this.manager = manager;
		this.context = context;
		this.url = url;
		this.callback = callback;
		this.folder = folder;
	}

	@Override
	public void run() {
		LoaderHelper helper = new LoaderHelper();
		Result r = helper.load(context, url);
		if (!StringUtils.isEmpty(r.getRawData())) {
			DataParser.parseResultStatus(context, r);
		}

		manager.handler.post(new DeliverFolderResultTask(this,r));
	}

}
