/*
 * Wraps a caller's callback for the SDK login. Each SDK report is moved onto ChatManager's handler
 * thread as a separate task, and the wrapped callback may be null.
 */
package com.elnoren.mobile.chat.manager;

import android.util.Log;

import com.easemob.EMCallBack;

class LoginCallBack implements EMCallBack {
	final ChatManager owner;
	final EMCallBack callback;
	
	LoginCallBack(ChatManager owner, EMCallBack callback) {
		this.owner = owner;
		this.callback = callback;
	}
	
	@Override
	public void onSuccess() {
		owner.handler.post(new LoginSuccessTask(this));
	}
	
	@Override
	public void onProgress(final int progress, final String status) {
		Log.d("ChatManager", "登陆聊天服务器中。。。" + progress + " ; " + status);
		owner.handler.post(new LoginProgressTask(this, progress, status));
	}
	
	@Override
	public void onError(final int code, final String message) {
		Log.d("ChatManager", "登陆聊天服务器失败！" + message);
		// For code -1005, LoginErrorTask also starts an account refresh before it passes the error
		// on.
		owner.handler.post(new LoginErrorTask(this, code, message));
	}
}
