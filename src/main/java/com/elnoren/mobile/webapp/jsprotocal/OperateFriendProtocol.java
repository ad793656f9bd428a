/*
 * Opens the friend validation screen for a friend id from the web page and reports the outcome
 * back to it. The id is kept in friendId so that onActivityResult, which only receives the result,
 * can echo it to the page under this protocol's name.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证好友
 */
public class OperateFriendProtocol extends JsProtocolBase {

	private final static String PROTOCOL = "CLIENT_OPERATE_FRIEND";
	public final static int REQUEST_CODE_VALIDATE_FRIEND = 0x9083;

	/**
	 * Holds the id from the latest request; a second request before a result arrives overwrites
	 * it.
	 */
	private String friendId;

	public OperateFriendProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		this.protocolName = PROTOCOL;
	}

	@Override
	public void onJsRequest(String params) {
		validateFriend(params);
	}

	public void validateFriend(String params) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			Intent intent = new Intent(activity, ValidateFriendActivity.class);
			friendId = jsonObject.optString("friendid");
			// Blank ids start nothing. operate 1 asks the screen to remove the friend; any other
			// value, or a missing one, does not.
			if (!StringUtils.isBlank(friendId)) {
				intent.putExtra("friendid", friendId);
				intent.putExtra("removeFriend", 1 == jsonObject.optInt("operate"));
				activity.startActivityForResult(intent, REQUEST_CODE_VALIDATE_FRIEND);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reaches this block, so result is always 1. For example, friendid "42"
		// sends {"friendid":"42","result":1}.
		if (requestCode == REQUEST_CODE_VALIDATE_FRIEND && resultCode == Activity.RESULT_OK) {
			try {
				boolean result = resultCode == Activity.RESULT_OK;
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("friendid", friendId);
				jsonObject.put("result", result ? 1 : 0);
				webClient.callJsProtocol(protocolName, jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
