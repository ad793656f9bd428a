/*
 * Process-wide holder for call state flags and for wiring the incoming-call receiver to the chat
 * SDK.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.content.IntentFilter;

import com.elnoren.mobile.chat.receiver.CallReceiver;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

public class CallManager2 {
	private static CallManager2 instance = null;

	public boolean inCall = false;
	
	public boolean receiverRegistered = false;

	/**
	 * The constructor publishes itself as the shared instance, which getInstance relies on.
	 */
	protected CallManager2() {
		instance = this;
	}

	public static CallManager2 getInstance() {
		if (instance == null) {
			new CallManager2();
		}
		return instance;
	}

	public boolean isLoggedIn2() {
		return EMChat.getInstance().isLoggedIn();
	}
	
	public void registerCallReceiver(Context context){
		IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction());
		// Each call registers a new CallReceiver instance with the given context.
		context.registerReceiver(new CallReceiver(), callFilter);
	}
}
