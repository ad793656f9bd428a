/*
 * Worker-thread body for TopicManager.deleteTopic. It loads the topic-delete URL and has
 * DataParser read the result status when the raw data is not empty. It then posts a
 * DeliverTopicDetailTask to the manager's handler, so the callback's onLoadComplete runs on the
 * handler's thread rather than on this worker.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;

import com.elnoren.mobile.group.Topic;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.LoaderHelper;
import com.fanzhou.loader.Result;
import com.fanzhou.util.StringUtils;

class LoadTopicDetailTask implements Runnable {

	final TopicManager manager;
	final Context context;
	final String url;
	final TopicManager.TopicCallback callback;
	final Topic topic;
	LoadTopicDetailTask(TopicManager manager,Context context,String url,TopicManager.TopicCallback callback,Topic topic) {
		this.manager = manager;
		this.context = context;
		this.url = url;
		this.callback = callback;
		this.topic = topic;
	}

	@Override
	public void run() {
		LoaderHelper helper = new LoaderHelper();
		Result r = helper.load(context, url);
		if (!StringUtils.isEmpty(r.getRawData())) {
			DataParser.parseResultStatus(context,r); //解析result数据
		}
		manager.handler.post(new DeliverTopicDetailTask(this,r));
	}

}
