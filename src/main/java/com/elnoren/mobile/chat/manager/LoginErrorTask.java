/*
 * Reports a failed chat login on the handler thread. A rejected login first triggers
 * ChatManager.retryLogin, capped at two refreshes, and then the wrapped callback, if any, gets the
 * error.
 */
package com.elnoren.mobile.chat.manager;

class LoginErrorTask implements Runnable {
	final LoginCallBack loginCallBack;
	final int code;
	final String message;
	
	LoginErrorTask(LoginCallBack loginCallBack, int code, String message) {
		this.loginCallBack = loginCallBack;
		this.code = code;
		this.message = message;
	}
	
	@Override
	public void run() {
		// -1005: login rejected, fetch the account again
		if (code == -1005) {
			loginCallBack.owner.retryLogin();
		}
		if (loginCallBack.callback != null) {
			loginCallBack.callback.onError(code, message);
		}
	}
}
