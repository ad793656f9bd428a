/*
 * Supplies notification texts and the tap intent to ChatNotificationHelper, and ChatManager.init2
 * registers it there. The ticker names the sender by contact display name when the contact is
 * known, and otherwise by the raw user name. Content, title and icon give no custom value. Tapping
 * sends an intent limited to this app's package, which carries the message itself as the extra
 * "emMessage".
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.chat.util.ChatNotificationHelper;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.easemob.chat.EMMessage;

class ChatNotifier implements ChatNotificationHelper.NotificationCustomizer {
	final ChatManager owner;
	final ContactManager contactManager;
	final Context context;
	
	ChatNotifier(ChatManager owner, ContactManager contactManager, Context context) {
		this.owner = owner;
		this.contactManager = contactManager;
		this.context = context;
	}
	
	@Override
	public String getCustomTicker(EMMessage message) {
		String username = message.getUserName();
		ContactPersonInfo personInfo = contactManager.getPersonInfo(username);
		// For a user with no contact entry, for example "u9", the ticker starts with "u9" itself.
		String userName = personInfo != null ? personInfo.getShowName() : username;
		return userName + "发来一条信息";
	}
	
	@Override
	public String getCustomContent(EMMessage message, int fromUsersNum, int messageNum) {
		return null;
	}
	
	@Override
	public String getCustomTitle(EMMessage message) {
		return null;
	}
	
	@Override
	public int getCustomIcon(EMMessage message) {
		return 0;
	}
	
	@Override
	public Intent getCustomIntent(EMMessage message) {
		Intent intent = new Intent("com.elnoren.chat.message");
		// setPackage limits delivery of this intent, including its message extra, to this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra("emMessage", message);
		return intent;
	}
}
