/*
 * Reacts to connection changes on the chat server; ChatManager.init2 registers it. Each change is
 * reported to analytics and to the crash log with both user ids. On connect it records the first
 * connect time, reloads groups and conversations, and posts a list refresh. On a login conflict it
 * sets ChattingActivity.sFlag and, if the conflict comes within 30 seconds of the first connect,
 * schedules one relogin on ChatManager's handler.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.util.Log;

import com.elnoren.mobile.CrashHandler;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.event.ChatListRefreshEvent;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

class ConnectionListener implements EMConnectionListener {
	
	final ChatManager owner;
	final Context context;
	
	ConnectionListener(ChatManager owner, Context context) {
		this.owner = owner;
		this.context = context;
	}
	
	@Override
	public void onConnected() {
		String info = "环信连接成功：user:" + UrlBuilder.currentUserId(context) + ";hxuser:" + EMChatManager.getInstance().getCurrentUser();
		MobclickAgent.reportError(context, info);
		CrashHandler.recordMessage(context, info + "\n" + "  ------------------------------------");
		ChattingActivity.sFlag = false;
		
		// Only the first connect is recorded; later connects keep the old time, and a value of -1
		// stays once set.
		if (owner.connectTime == 0) {
			owner.connectTime = System.currentTimeMillis();
		}
		//加载群组和会话
		EMGroupManager.getInstance().loadAllGroups();
		EMChatManager.getInstance().loadAllConversations();
		EventBus.getDefault().post(new ChatListRefreshEvent());
		Log.d("ChatManager", "onConnected");
	}
	
	@Override
	public void onDisconnected(final int error) {
		
		String info = "环信链接断开：user:" + UrlBuilder.currentUserId(context) + ";hxuser:" + EMChatManager.getInstance().getCurrentUser() + "; errorCode：" + error;
		MobclickAgent.reportError(context, info);
		CrashHandler.recordMessage(context, info + "\n" + "  ------------------------------------");
		// -1014: connection conflict
		if (error == -1014) {
			Log.d("ChatManager", "onDisconnected:EMError.CONNECTION_CONFLICT");
			//conflict shortly after connecting: log in again after 30 seconds
			if (System.currentTimeMillis() - owner.connectTime < 30 * 1000) {
				owner.connectTime = -1;
				owner.handler.postDelayed(new ReconnectTask(this), 30 * 1000);
			}
			ChattingActivity.sFlag = true;
		}
	}
}
