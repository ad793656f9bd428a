/*
 * Handles the web page's request to add class members. The JSON params are checked, and only for
 * showType 1 with a non-empty course id is the member-adding screen opened for a result. When that
 * screen returns RESULT_OK, the page in webClient is reloaded so it shows the new members. The
 * same request code links the launch to the result check, so both must stay in step.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.fanya.ui.AddStudentActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加班级成员
 */
public class AddMemberProtocol extends JsProtocolBase {

	private final static String PROTOCOL = "CLIENT_ADD_MEMBER";
	/**
	 * Request code shared by startActivityForResult below and the check in onActivityResult.
	 * Results with any other request code are ignored by this class.
	 */
	private final static int REQUEST_CODE_ADD_MEMBER = 0xffe8;

	private Activity activity;
	private WebClient webClient;

	public AddMemberProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		this.protocolName = PROTOCOL;
		this.activity = activity;
		this.webClient = webClient;
	}

	@Override
	public void onJsRequest(String params) {
		openAddStudentPage(params);
	}

	private void openAddStudentPage(String params) {
		try {
			// Malformed params throw JSONException, which is caught below, so nothing is opened. A
			// missing showType reads as 0, and only 1 leads to a launch.
			JSONObject jsonParams = new JSONObject(params);
			int showType = jsonParams.optInt("showType", 0);
			if (showType == 0) {

			} else if (showType == 1) {
				JSONObject data = jsonParams.optJSONObject("data");
				if (data != null) {
					String classId = data.optString("classId");
					String courseId = data.optString("courseId");
					boolean needVerification = data.optBoolean("needVerification"); // 是否需要验证成员
					int memberType = data.optInt("memberType");
					// classId may be empty; only an empty courseId stops the launch. For example
					// {"showType":1,"data":{"courseId":"7"}} opens the screen with memberType 0
					// and needVerification false.
					if (!StringUtils.isEmpty(courseId)) {
						Bundle args = new Bundle();
						args.putString("classId", classId);
						args.putString("courseId", courseId);
						args.putInt("memberType", memberType);
						args.putBoolean("needVerification", needVerification);
						// chooseGroup is put only when verification is required, so otherwise the
						// screen finds the key absent rather than false.
						if (needVerification) {
							args.putBoolean("chooseGroup", true);
						}
						args.putString("title", activity.getString(R.string.pcenter_notes_group_new_member));
						Intent intent = new Intent(activity, AddStudentActivity.class);
						intent.putExtra("args", args);
						activity.startActivityForResult(intent, REQUEST_CODE_ADD_MEMBER);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave the page as it is.
		if (requestCode == REQUEST_CODE_ADD_MEMBER && resultCode == Activity.RESULT_OK) {
			// 添加班级成员成功，刷新页面
			webClient.reload();
		}
	}

}
