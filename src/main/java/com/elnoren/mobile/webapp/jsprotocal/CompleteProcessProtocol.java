/*
 * Opens the per-student completion view for a task. The page's JSON params are copied into extras
 * of HomeworkStudentsActivity, with totalstu passed as the extra named students. Missing keys give
 * empty strings or 0, and any parse error is logged with nothing opened.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.fanya.ui.HomeworkStudentsActivity;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 查看完成进度板块
 */
public class CompleteProcessProtocol extends JsProtocolBase {

	private final static String PROTOCOL = "CLIENT_TEACHER_OPEN_COMPLETE_PROCESS";

	public CompleteProcessProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		this.protocolName = PROTOCOL;
	}

	@Override
	public void onJsRequest(String params) {
		try {
			// Params must be a JSON object; a null or malformed string is caught below.
			JSONObject jsonObject = new JSONObject(params);
			String courseId = jsonObject.optString("courseid");
			String clazzId = jsonObject.optString("clazzid");
			String knowledgeId = jsonObject.optString("knowledgeid");
			String jobId = jsonObject.optString("jobid");
			int totalStudents = jsonObject.optInt("totalstu");
			Intent intent = new Intent(activity, HomeworkStudentsActivity.class);
			intent.putExtra("courseid", courseId);
			intent.putExtra("clazzid", clazzId);
			intent.putExtra("knowledgeid", knowledgeId);
			intent.putExtra("jobid", jobId);
			intent.putExtra("students", totalStudents);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
