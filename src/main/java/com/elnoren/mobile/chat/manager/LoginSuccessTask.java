/*
 * Logs a successful chat login on the handler thread and tells the wrapped callback, if one was
 * given.
 */
package com.elnoren.mobile.chat.manager;

import android.util.Log;

class LoginSuccessTask implements Runnable {
	final LoginCallBack loginCallBack;
	
	LoginSuccessTask(LoginCallBack loginCallBack) {
		this.loginCallBack = loginCallBack;
	}
	
	@Override
	public void run() {
		Log.d("ChatManager", "登陆聊天服务器成功！");
		if (loginCallBack.callback != null) {
			loginCallBack.callback.onSuccess();
		}
	}
}
