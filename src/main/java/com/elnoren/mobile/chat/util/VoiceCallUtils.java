/*
 * Starts an outgoing voice call after checking that the chat connection is up and that no other
 * call is active, and shows a toast when either check fails.
 */
package com.elnoren.mobile.chat.util;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.chat.manager.VoiceCallManager;
import com.elnoren.mobile.chat.ui.VoiceCallActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.easemob.chat.EMChatManager;
import com.fanzhou.util.ToastUtils;

public class VoiceCallUtils {

	public static void startVoiceCall(Context context, String toChatUsername) {
		String notConnected = context.getResources().getString(R.string.not_connect_to_server);
		// The connection check runs first, so a disconnected client shows the not-connected
		// message even when a call is active.
		if (!EMChatManager.getInstance().isConnected()) {
			ToastUtils.show(context, notConnected);
		} else if (VoiceCallManager.isActive()) {
			ToastUtils.show(context, "正在通话中");
		} else {
			// isComingCall false marks the call as outgoing, and username is the callee.
			context.startActivity(new Intent(context, VoiceCallActivity.class)
					.putExtra("username", toChatUsername)
					.putExtra("isComingCall", false));
		}
	}
}
