/*
 * Handles the result of the chat account refresh started by ChatManager.retryLogin: when the
 * request succeeded and returned an account with a password, the account is saved through
 * LoginManager and a new chat login starts through login2.
 */
package com.elnoren.mobile.chat.manager;

import android.text.TextUtils;
import android.util.Log;

import com.elnoren.mobile.chat.ImAccountInfo;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsg;

class AccountInfoFetchTask extends BaseAsyncTask {
	
	final ChatManager owner;
	final LoginManager loginManager;
	
	AccountInfoFetchTask(ChatManager owner, LoginManager loginManager) {
		this.owner = owner;
		this.loginManager = loginManager;
	}
	
	@Override
	public void onPostExecute(Object result) {
		Log.d("ChatManager", "更新聊天帐号");
		TMsg msg = (TMsg) result;
		// A result other than 1, a null account or an empty password leaves the stored account
		// unchanged and starts no login.
		if (msg.getResult() == 1) {
			ImAccountInfo imAccountInfo = (ImAccountInfo) msg.getMsg();
			if (imAccountInfo != null && !TextUtils.isEmpty(imAccountInfo.getPassword())) {
				loginManager.saveImAccountInfo(imAccountInfo);
				owner.login2();
			}
		}
	}
}
