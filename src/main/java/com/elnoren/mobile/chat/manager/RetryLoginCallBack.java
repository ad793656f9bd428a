/*
 * Used when loginInternal must first log out a different chat user. On logout success it calls
 * loginInternal again with the original callback and flag, and logout errors and progress are
 * dropped.
 */
package com.elnoren.mobile.chat.manager;

import com.easemob.EMCallBack;

class RetryLoginCallBack implements EMCallBack {
	
	final ChatManager owner;
	final EMCallBack callback;
	final boolean autoRelogin;
	
	RetryLoginCallBack(ChatManager owner, EMCallBack callback, boolean autoRelogin) {
		this.owner = owner;
		this.callback = callback;
		this.autoRelogin = autoRelogin;
	}
	
	@Override
	public void onSuccess() {
		owner.loginInternal(callback, autoRelogin);
	}
	
	@Override
	public void onProgress(int progress, String status) {
	
	}
	
	@Override
	public void onError(int errorCode, String message) {
	
	}
}
