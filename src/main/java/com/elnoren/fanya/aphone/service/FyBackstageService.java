package com.elnoren.fanya.aphone.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;

import com.android.common.utils.HttpUtils;
import com.elnoren.fanya.aphone.receiver.ConnectivityChangeReceiver;

import java.util.Timer;

/**
 * 后台服务: sends a study progress that failed to save (PlayerActivity keeps its URL) again,
 * every minute and whenever the network comes back, until it is saved or a day old; then it
 * stops. PlayerActivity starts it when a save fails.
 */
public class FyBackstageService extends Service {

	private Timer timer;
	private ConnectivityChangeReceiver connectivityReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		connectivityReceiver = new ConnectivityChangeReceiver();
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		scheduleTask();
	}

	/** Each start (a new failure, or the network back) tries at once. */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (timer != null) {
			timer.schedule(new SaveProgressTask(this), 0);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 定时重新提交保存失败的学习进度
	 */
	public void scheduleTask() {
		timer = new Timer();
		SaveProgressTask task = new SaveProgressTask(this);
		// 延迟1秒后每分钟执行一次
		timer.schedule(task, 1000, 1 * 60 * 1000);
	}

	/**
	 * 重新提交保存失败的学习进度; the service stops once nothing is waiting.
	 */
	public synchronized void resubmitSavedProgress() {
		SharedPreferences pref = getSharedPreferences("fanya", Context.MODE_PRIVATE);
		String url = pref.getString("saveVideoProgressUrl", null);
		long saveTime = pref.getLong("saveVideoProgressTime", 0l);
		// 保存时间1天以内
		boolean nearByOneDay = (System.currentTimeMillis() - saveTime) <= 24 * 60 * 60 * 1000;
		boolean saveChaped = false;// 再次提交进度是否已保存
		// A null or blank URL is never requested, only cleared once it is older than a day.
		if (nearByOneDay && url != null && !"".equals(url.trim())) {
			String response = HttpUtils.request(url, (Bundle)null);
			saveChaped = response != null;
		}
		// 超过1天或已提交成功则清除
		if (!nearByOneDay || saveChaped) {
			SharedPreferences.Editor editor = pref.edit();
			editor.remove("saveVideoProgressUrl");
			editor.remove("saveVideoProgressTime");
			editor.commit();
		}
		if (!nearByOneDay || saveChaped || url == null || "".equals(url.trim())) {
			stopSelf();
		}
	}
}
