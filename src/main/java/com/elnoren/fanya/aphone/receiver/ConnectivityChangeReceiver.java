package com.elnoren.fanya.aphone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.android.common.task.BaseAsyncTask;
import com.android.common.utils.HttpUtils;
import com.elnoren.fanya.aphone.service.FyBackstageService;

/**
 * 网络连接状态变动监听: FyBackstageService listens with it while a progress waits to be saved.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {
	private UrlRequestTask requestTask;

	@Override
	public void onReceive(Context context, Intent intent) {
		// When the network is back, the background service sends the study progress that failed
		// to save (it stops by itself when there is none).
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			context.startService(new Intent(context, FyBackstageService.class));
		}
	}

	/**
	 * One task instance is created lazily and reused for every later request.
	 */
	public void sendRequest(String url) {
		if (requestTask == null)
			requestTask = new UrlRequestTask();
		requestTask.start(new String[] { url });
	}

	private class UrlRequestTask extends BaseAsyncTask {
		private String url;

		@Override
		protected boolean canRun() {
			return true;
		}

		@Override
		protected Object doWork(Object[] params) {
			return fetchUrl((String[])params);
		}

		@Override
		protected void onResult(Object result) {
			handleResult((String)result);
		}

		/**
		 * Keeps the first parameter as the URL and returns the raw response, which is null-able
		 * from HttpUtils.
		 */
		protected String fetchUrl(String... params) {
			url = params[0];
			return HttpUtils.request(url, (Bundle)null);
		}

		protected void handleResult(String result) {
		}
	}
}
