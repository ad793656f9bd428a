package com.elnoren.fanya.aphone.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import com.android.common.utils.HttpUtils;

import java.util.Timer;

/**
 * 后台服务
 * 
 */
public class FyBackstageService extends Service {
	@Override
	public void onCreate() {
		super.onCreate();
		scheduleTask();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 定时重新提交保存失败的学习进度
	 */
	public void scheduleTask() {
		Timer timer = new Timer();
		SaveProgressTask task = new SaveProgressTask(this);
		// 延迟1秒后每分钟执行一次
		timer.schedule(task, 1000, 1 * 60 * 1000);
	}

	/**
	 * 重新提交保存失败的学习进度
	 */
	public void resubmitSavedProgress() {
		SharedPreferences pref = getSharedPreferences("fanya", 0);
		String url = pref.getString("saveVideoProgressUrl", null);
		long saveTime = pref.getLong("saveVideoProgressTime", 0l);
		// 保存时间1天以内
		boolean nearByOneDay = (System.currentTimeMillis() - saveTime) <= 24 * 60 * 60 * 1000;
		boolean saveChaped = false;// 再次提交进度是否已保存
		// A null or blank URL is never requested, only cleared once it is older than a day.
		if (nearByOneDay && url != null && !"".equals(url.trim())) {
			String str = HttpUtils.request(url, (Bundle)null);
			saveChaped = str != null;
		}
		// 超过1天或已提交成功则清除
		if (!nearByOneDay || saveChaped) {
			SharedPreferences.Editor editor = pref.edit();
			editor.remove("saveVideoProgressUrl");
			editor.remove("saveVideoProgressTime");
			editor.commit();
		}
	}
}
