/*
 * Marks and recognises group-chat text messages with an empty body through an "init_message"
 * boolean attribute, and checks whether a message carries a non-empty "chatMessageTip" string
 * attribute, the JSON tip that RedPacketMessages attaches.
 */
package com.elnoren.mobile.chat.util;

import android.text.TextUtils;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class InitMessages {
	public static final String INIT_MESSAGE_KEY = "init_message";

	public static EMMessage createInitMessage() {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody("");
		message.addBody(txtBody);
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.setAttribute(INIT_MESSAGE_KEY, true);
		return message;
	}

	public static boolean isInitMessage(EMMessage msg) {
		// A null message, or one without the attribute, counts as not an init message.
		if (msg != null)
			return msg.getBooleanAttribute(INIT_MESSAGE_KEY, false);
		else
			return false;
	}

	//是否带有聊天消息提示
	public static boolean hasChatMessageTip(EMMessage message){
		if(message != null){
			String chatMessageTip = message.getStringAttribute("chatMessageTip",null);
			return !TextUtils.isEmpty(chatMessageTip);
		}
		return false;
	}

}
