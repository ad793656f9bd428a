/*
 * Handles the COURSE_START_PROJECTOR command, whose JSON payload carries a cmd field; only the
 * "openurl" cmd is acted on. When ProjectorManager has a live connection, the whole payload goes
 * to openUrl. Otherwise a non-empty url field opens ProjectorSettingActivity with the payload as
 * its "data" extra.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.projector.classscreenprojector.ProjectorManager;
import com.elnoren.mobile.projector.classscreenprojector.ProjectorSettingActivity;
import com.fanzhou.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 投屏开始指令
 * 
 *
 */
public class ProjectorStartHandler extends JsProtocolBase {

	private String START_PROJECTOR_NAME = "COURSE_START_PROJECTOR";

	private Activity activity;
	
	private static final String OPEN_URL_CMD = "openurl";

	public ProjectorStartHandler(Activity activity, WebClient webClient) {
		super(activity, webClient);
		this.activity = activity;
	}

	/**
	 * Overrides name matching instead of setting protocolName, so this handler answers only to the
	 * exact START_PROJECTOR_NAME string.
	 */
	@Override
	public boolean matches(String protocol) {
		return START_PROJECTOR_NAME.equals(protocol);
	}

	@Override
	public void handleCommand(String data) {
		ProjectorManager projectorManager = ProjectorManager.getInstance();
		try {
			JSONObject dataJson = new JSONObject(data);
			// getString throws JSONException when cmd is absent, and the catch below only prints
			// it, so such a payload does nothing.
			String cmd = dataJson.getString("cmd");
			if(OPEN_URL_CMD.equals(cmd)){
				// 已在投屏时直接打开，否则先进入投屏设置
				if (projectorManager != null && projectorManager.getConnection() != null) {
					projectorManager.openUrl(data);
				} else {
					// A missing url likewise throws and ends in the catch, and the length check
					// drops an empty url, so neither case opens the settings screen.
					String url = dataJson.getString("url");
					if (url != null && url.length() > 0) {
						Intent intent = new Intent(activity, ProjectorSettingActivity.class);
						intent.putExtra("data", data);
						activity.startActivity(intent);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
