/*
 * Delayed task from ConnectionListener that starts a new chat login through ChatManager.login2
 * after a conflict.
 */
package com.elnoren.mobile.chat.manager;

class ReconnectTask implements Runnable {
	final ConnectionListener connectionListener;
	
	ReconnectTask(ConnectionListener connectionListener) {
		this.connectionListener = connectionListener;
	}
	
	@Override
	public void run() {
		connectionListener.owner.login2();
	}
}
