/*
 * Runs on a worker thread started by TopicManager.sendTopicAction. It loads the praise or cancel
 * URL and lets DataParser read the result status when the response has raw data. It then reports
 * the resulting action through the manager and clears the topic's in-flight mark.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;

import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.LoaderHelper;
import com.fanzhou.loader.Result;
import com.fanzhou.util.StringUtils;

class LoadActionTask implements Runnable {

	final TopicManager manager;
	final Context context;
	final String url;
	final int actionType;
	final int topicId;
	LoadActionTask(TopicManager manager,Context context,String url,int actionType,int topicId) {
		this.manager = manager;
		this.context = context;
		this.url = url;
		this.actionType = actionType;
		this.topicId = topicId;
	}

	@Override
	public void run() {
		LoaderHelper helper = new LoaderHelper();
		Result r = helper.load(context, url);
		if (!StringUtils.isEmpty(r.getRawData())) {
			DataParser.parseResultStatus(context,r);
		}
		int action = actionType;
		// A status of 1 flips the reported action, so a requested 0 is reported as 1 and a
		// requested 1 as 0. Any other status reports the requested action unchanged.
		if (r.getStatus() == 1) {
			action = actionType == 0 ? 1 : 0;
		}

		// This only posts to the handler, so listeners run later. Until the id is removed below,
		// sendTopicAction drops new requests for this topic.
		manager.notifyTopicAction(topicId, action);
		// 请求结束，移除正在加载标志
		manager.loadingTopicIds.remove(topicId);
	}

}
