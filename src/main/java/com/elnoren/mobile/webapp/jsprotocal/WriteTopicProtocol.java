/*
 * Opens the topic editor for a group named in the web page's params and sends the new topic back
 * to the page when the editor finishes with RESULT_OK. A logged-in user without a real name is
 * sent to the name completion screen instead, and the editor is not opened for that request. The
 * request code ties the editor launch to the result check.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.TopicEditorActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

/**
 * 写话题
 */
public class WriteTopicProtocol extends JsProtocolBase {

	private final static String PROTOCOL = "CLIENT_WRITE_TOPIC";
	public final static int REQUEST_CODE_WRITE_TOPIC = 0xff89;
	private Activity activity;
	private WebClient webClient;

	public WriteTopicProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		this.protocolName = PROTOCOL;
		this.activity = activity;
		this.webClient = webClient;
	}

	@Override
	public void onJsRequest(String params) {
		// Empty params end the request before any user check.
		if (StringUtils.isEmpty(params))
			return;

		try {
			UserInfo currentUser = LoginManager.getInstance(activity).getCurrentUser();
			// Login state 1 with a blank real name opens the name screen without a request code,
			// so no reply reaches the page for this request.
			if (currentUser.getLoginState() == 1 && StringUtils.isBlank(currentUser.getRealName())) {
				Intent intent = new Intent(activity, CompleteUserNameActivity.class);
				activity.startActivity(intent);
			} else {
				JSONObject jsonObject = new JSONObject(params);
				int inputType = jsonObject.optInt("inputType");
				// Keys are case-sensitive and read exactly as GroupId and Groupbbsid; missing ones
				// become empty strings on the Group.
				String groupId = jsonObject.optString("GroupId");
				String groupBbsid = jsonObject.optString("Groupbbsid");
				String flagInfo = jsonObject.optString("flagInfo");
				Group group = new Group();
				group.setId(groupId);
				group.setBbsid(groupBbsid);
				// 进入发话题页
				Intent intent = new Intent(activity, TopicEditorActivity.class);
				Bundle args = new Bundle();
				// Settings go into one Bundle under the extra args, the same key the result bundle
				// is read from.
				args.putInt("from", 1);
				args.putInt("inputType", inputType);
				args.putParcelable("group", group);
				args.putString("flagInfo", flagInfo);
				intent.putExtra("args", args);
				activity.startActivityForResult(intent, REQUEST_CODE_WRITE_TOPIC);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three conditions are needed; a cancelled editor, or one returning no args, sends
		// nothing.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_WRITE_TOPIC && data != null) {
			Bundle args = data.getBundleExtra("args");
			if (args != null) {
				String json = args.getString("NewTopicJson");
				if (!StringUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject();
						// The topic JSON is nested as a string, so the page receives
						// {"jsonResult":"..."} and must parse jsonResult again.
						jsonObject.put("jsonResult", json);
						webClient.callJsProtocol(protocolName, jsonObject.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
