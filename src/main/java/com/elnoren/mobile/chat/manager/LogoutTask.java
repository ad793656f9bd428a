/*
 * Logs out of the chat server on its own thread, started by ChatManager.logoutWithCallBack; the
 * SDK call that takes a callback is used only when one is given.
 */
package com.elnoren.mobile.chat.manager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

class LogoutTask implements Runnable {
	
	final ChatManager owner;
	final EMCallBack callback;
	
	LogoutTask(ChatManager owner, EMCallBack callback) {
		this.owner = owner;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		if (callback == null) {
			EMChatManager.getInstance().logout(true);
		} else {
			EMChatManager.getInstance().logout(true, callback);
		}
	}
}
