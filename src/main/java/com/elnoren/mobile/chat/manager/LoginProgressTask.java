/*
 * Passes login progress to the wrapped callback on the handler thread; nothing happens when the
 * caller gave no callback.
 */
package com.elnoren.mobile.chat.manager;

class LoginProgressTask implements Runnable {
	final LoginCallBack loginCallBack;
	final int progress;
	final String status;
	
	LoginProgressTask(LoginCallBack loginCallBack, int progress, String status) {
		this.loginCallBack = loginCallBack;
		this.progress = progress;
		this.status = status;
	}
	
	@Override
	public void run() {
		if (loginCallBack.callback != null) {
			loginCallBack.callback.onProgress(progress, status);
		}
	}
}
