/*
 * Opens live or replay screens from a JSON string of LiveParams, asking for confirmation first
 * when on a mobile network. It also keeps a per-user record of the last live opened in
 * SharedPreferences. The confirm dialogs hand the same raw JSON to OpenLiveClickListener or
 * OpenReplayClickListener, which call back into startLiveOrReplay or startReplay, so that path
 * parses the JSON again. A null context, an empty string or a parse failure ends the call
 * silently, and exceptions are only printed.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

public class LiveLauncher {

	/**
	 * Prefix of the per-user preferences file; the user id is appended to it, giving one file per
	 * user.
	 */
	private static final String CACHE_PREFIX = "live_cache_";

	public static void openLive(Context context, String liveParams, String subTitle) {
		if (context == null)
			return;
		if (StringUtils.isEmpty(liveParams))
			return;

		// Parsed here only to reject bad JSON and to check ownership; the raw string is what gets
		// passed on.
		LiveParams params = null;
		try {
			params = JsonHelper.getInstance().fromJson(liveParams, LiveParams.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (params == null)
			return;

		// On a mobile network the user must confirm first. The dialog asks whether to start the
		// live if the user owns it, or whether to watch it otherwise.
		if (HttpRequestUtils.isMobileNetwork(context)) {
			ConfirmDialog dialog = new ConfirmDialog(context);
			dialog.setTitleText("提示");
			// 再判断用户身份
			if (isOwnLive(context, params))
				dialog.setMessageText("当前为2G/3G/4G网络,是否要启动直播?");
			else
				dialog.setMessageText("当前为2G/3G/4G网络,是否要观看直播?");
			dialog.setCancelable(false);
			OnClickListener cancelClickListener = new DismissClickListener();
			dialog.setNegativeButton("取消", cancelClickListener);
			OnClickListener openLiveClickListener = new OpenLiveClickListener(context, liveParams, subTitle);
			dialog.setPositiveButton("确定", openLiveClickListener);
			dialog.show();
		} else {
			startLiveOrReplay(context, liveParams, subTitle);
		}
	}

	static void startLiveOrReplay(Context context, String liveParams, String subTitle) {
		if (context == null)
			return;
		if (StringUtils.isEmpty(liveParams))
			return;
		try {
			LiveParams params = JsonHelper.getInstance().fromJson(liveParams, LiveParams.class);
			if (params == null)
				return;
			// Live state 2 opens ReplayActivity, and only when an mp4 URL exists; every other
			// state opens LiveActivity.
			switch (params.getLiveState()) {
			case 2:
				if (params.getDownUrl() == null || StringUtils.isEmpty(params.getDownUrl().getMp4Url())) {
					ToastUtils.showText(context, "播放地址不存在");
					break;
				}
				Intent intent = new Intent(context, ReplayActivity.class);
				intent.putExtra("liveParams", liveParams);
				intent.putExtra("subTitle", subTitle);
				context.startActivity(intent);
				break;
			default:
				// Cleared before the activity starts, so a record saved below is the only one left
				// in this user's file.
				clearRecord(context);
				intent = new Intent(context, LiveActivity.class);
				intent.putExtra("liveParams", liveParams);
				intent.putExtra("subTitle", subTitle);
				context.startActivity(intent);
				// Builds the cache key from the stream name and vdoid to look up this live's
				// cached status; the record is kept unless that status is 4.
				LiveId liveId = new LiveId();
				liveId.setStreamName(params.getStreamName());
				liveId.setVdoid(params.getVdoid());
				LiveStatusManager manager = new LiveStatusManager(context, null);
				LiveStatus cached = manager.loadStatus(liveId);
				if (cached.getLivestatus() != 4)
					saveRecord(context, liveParams, subTitle);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveRecord(Context context, String liveParams, String subTitle) {
		// Nothing is saved when no user is logged in. The record is stored as JSON under key
		// "record", and commit writes it synchronously.
		if (LoginManager.getInstance(context).isLoggedIn()) {
			UserInfo user = LoginManager.getInstance(context).getCurrentUser();
			try {
				LiveRecord record = new LiveRecord();
				record.setUid(user.getId());
				record.setLiveParams(liveParams);
				record.setSubTitle(subTitle);
				SharedPreferences prefs = context.getSharedPreferences(CACHE_PREFIX + user.getId(), Context.MODE_PRIVATE);
				Editor editor = prefs.edit();
				editor.putString("record", JsonHelper.getInstance().toJson(record));
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when nothing is stored. It needs a current user, because the file name is built
	 * from that user's id.
	 */
	public static LiveRecord getRecord(Context context) {
		// Mode 0 is Context.MODE_PRIVATE, so this opens the same file that saveRecord writes.
		SharedPreferences prefs = context.getSharedPreferences(
				CACHE_PREFIX + LoginManager.getInstance(context).getCurrentUser().getId(), 0);
		String json = prefs.getString("record", null);
		if (!StringUtils.isEmpty(json))
			return JsonHelper.getInstance().fromJson(json, LiveRecord.class);
		return null;
	}

	public static void clearRecord(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				CACHE_PREFIX + LoginManager.getInstance(context).getCurrentUser().getId(), 0);
		Editor editor = prefs.edit();
		// clear() empties the whole per-user file, not just the record key.
		editor.clear();
		editor.commit();
	}

	/**
	 * Unlike openLive, the JSON is not parsed before the dialog is shown; startReplay checks it
	 * later.
	 */
	public static void openReplay(Context context, String liveParams, String subTitle) {
		if (context == null)
			return;
		if (StringUtils.isEmpty(liveParams))
			return;

		if (HttpRequestUtils.isMobileNetwork(context)) {
			ConfirmDialog dialog = new ConfirmDialog(context);
			dialog.setTitleText("提示");
			dialog.setMessageText("当前为2G/3G/4G网络,是否要观看回放?");
			dialog.setCancelable(false);
			OnClickListener cancelClickListener = new CancelClickListener();
			dialog.setNegativeButton("取消", cancelClickListener);
			OnClickListener openReplayClickListener = new OpenReplayClickListener(context, liveParams, subTitle);
			dialog.setPositiveButton("确定", openReplayClickListener);
			dialog.show();
		} else {
			startReplay(context, liveParams, subTitle);
		}
	}

	/** A live of status 4 (ended), as the course screens open it: its recording. */
	public static void openSpecialLive(Context context, String liveParams, String subTitle) {
		// Goes straight to the replay path, so no live state is checked and no record is cleared
		// or saved.
		openReplay(context, liveParams, subTitle);
	}

	static void startReplay(Context context, String liveParams, String subTitle) {
		if (context == null)
			return;
		if (StringUtils.isEmpty(liveParams))
			return;
		try {
			LiveParams params = JsonHelper.getInstance().fromJson(liveParams, LiveParams.class);
			if (params == null)
				return;
			// Without an mp4 download URL, a toast reports the missing address and nothing opens.
			if (params.getDownUrl() == null || StringUtils.isEmpty(params.getDownUrl().getMp4Url())) {
				ToastUtils.showText(context, "播放地址不存在");
				return;
			}

			Intent intent = new Intent(context, ReplayActivity.class);
			// The raw JSON string, not the parsed object, is handed to ReplayActivity under the
			// key liveParams.
			intent.putExtra("liveParams", liveParams);
			intent.putExtra("subTitle", subTitle);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isOwnLive(Context context, LiveParams params) {
		String uid = LoginManager.getInstance(context).getPuid();
		// Prefixing an empty string turns a puid of any type into text, so 123 becomes "123"
		// before it is compared with the logged-in puid. Null params give false.
		return params != null && StringUtils.isEqual("" + params.getPuid(), uid);
	}

}
