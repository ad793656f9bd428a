/*
 * Builds a local "tip" message shaped like an incoming text message that belongs to the same
 * conversation as sourceMsg, with the tip serialized as JSON in a message attribute.
 */
package com.elnoren.mobile.chat.util;

import com.elnoren.mobile.chat.ChatMessageTip;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.common.JsonHelper;

public class ChatMessageFactory {

	public static EMMessage createTipMessage(EMMessage sourceMsg, ChatMessageTip chatMessageTip) {
		final EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		// The body is a single space; the displayed content is meant to come from the
		// chatMessageTip attribute.
		final TextMessageBody txtBody = new TextMessageBody(" ");
		// Readers must parse this attribute back with the same JSON helper and the ChatMessageTip
		// type.
		message.setAttribute("chatMessageTip", JsonHelper.getInstance().toJson(chatMessageTip));
		message.addBody(txtBody);
		message.setFrom(sourceMsg.getFrom());
		message.setTo(sourceMsg.getTo());
		message.setChatType(sourceMsg.getChatType());
		message.setMsgTime(System.currentTimeMillis());
		return message;
	}

}
