/*
 * Handles COURSE_STOP_PROJECTOR by handing the raw payload to ProjectorManager.stopProjection when
 * a projection connection exists. Otherwise it shows a toast asking the user to start projecting
 * first.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.projector.classscreenprojector.ProjectorManager;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.ToastUtil;

public class ProjectorStopHandler extends JsProtocolBase {

	private String STOP_PROJECTOR_NAME = "COURSE_STOP_PROJECTOR";

	private Activity activity;

	public ProjectorStopHandler(Activity activity, WebClient webClient) {
		super(activity, webClient);
		this.activity = activity;
	}

	/**
	 * Matches by exact name here rather than through protocolName.
	 */
	@Override
	public boolean matches(String protocol) {
		return STOP_PROJECTOR_NAME.equals(protocol);
	}

	@Override
	public void handleCommand(String data) {
		ProjectorManager projectorManager = ProjectorManager.getInstance();
		if (projectorManager != null && projectorManager.getConnection() != null) {
			projectorManager.stopProjection(data);
		} else {
			ToastUtil.showText(activity, "亲，请先投屏之后再点击关闭投屏按钮，谢谢！！");
		}
	}

}
