/*
 * Background job started by createGroupConversation: it loads a group from the server and stores
 * it through ChatManager.saveGroup, and a server error is only printed.
 */
package com.elnoren.mobile.chat.manager;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

class GroupFetchTask implements Runnable {
	
	final ChatManager owner;
	final String groupId;
	
	GroupFetchTask(ChatManager owner, String groupId) {
		this.owner = owner;
		this.groupId = groupId;
	}
	
	@Override
	public void run() {
		try {
			owner.saveGroup(EMGroupManager.getInstance().getGroupFromServer(groupId));
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}
}
