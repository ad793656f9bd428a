/*
 * Fetches JSON from the given URL on whatever thread runs the task. It then posts "result" and
 * "data.allCount" to the fragment's handler as a CountResultTask.
 */
package com.elnoren.mobile.fanya.ui;

import com.android.common.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class FetchCountTask implements Runnable {
	final String url;
	final TeacherCourseFragment owner;

	FetchCountTask(TeacherCourseFragment owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	public void run() {
		String response = HttpUtil.get(url, null);
		// A null response ends the task without posting anything.
		if (response == null) {
			return;
		}
		try {
			final JSONObject json = new JSONObject(response);
			final int result = json.getInt("result");
			final JSONObject data = json.getJSONObject("data");
			final int allCount = data.getInt("allCount");
			owner.handler.post(new CountResultTask(this, result, allCount));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
