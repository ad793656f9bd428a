/*
 * Fetches the text at a URL on a background thread and passes the string to the listener set
 * through setListener. Subclasses can override loadText to change how the text is obtained and
 * deliverText to change how it is handed on.
 */
package com.elnoren.mobile.contacts;

import android.os.AsyncTask;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpRequestUtils;

public class TextLoadTask extends AsyncTask {

	private TaskCallback listener = null;
	
	@Override
	protected Object doInBackground(Object[] params) {
		return loadText(params);
	}
	
	/**
	 *执行在获取之后，“加载”之前，将返回的文本交送渲染
	 */
	@Override
	protected void onPostExecute(Object result) {
		deliverText((String) result);
	}

	/**
	 * 执行在获取之前， 执行加载之前的准备
	 */
	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	
	/**
	 * 子类中继承并自定义，比如，可以在其中定义加载网络或本地文本的详细方式
	 * 默认方式是加载字符串
	 */
	protected String loadText(Object... params) {
		// params[0] becomes the URL through toString, so any object whose string form is a URL
		// works; further params do not change the request.
		String url = params[0].toString();
		if (params.length == 1) {
			return HttpRequestUtils.getText(url);
		}
		
		return HttpRequestUtils.getText(url);
	}
	
	/**
	 * 子类中重写并自定义，比如，可以将获取到的文本在加载网络图片加载完毕后一并渲染
	 */
	protected void deliverText(String text) {
		if (listener != null) {
			listener.onPostExecute(text);
		}
	}
	
	@Override
	protected void onCancelled() {
		// Cancellation only runs the base behaviour, so the listener gets no callback when the
		// task is cancelled.
		super.onCancelled();
	}

	public void setListener(TaskCallback listener) {
		this.listener = listener;
	}
}
