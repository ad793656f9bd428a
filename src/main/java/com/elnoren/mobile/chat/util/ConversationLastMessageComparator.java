/*
 * Orders conversations by the time of their last message, newest first, and puts conversations
 * with no messages at the end.
 */
package com.elnoren.mobile.chat.util;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.Comparator;

final class ConversationLastMessageComparator implements Comparator<EMConversation> {

	@Override
	public int compare(EMConversation lhs, EMConversation rhs) {
		return compareLastMessageTime(lhs, rhs);
	}

	/**
	 * For example, last-message times of 100 and 200 return 1, so the conversation at 200 sorts
	 * first. If the first time is greater, the initial -1 is kept.
	 */
	public int compareLastMessageTime(EMConversation conversation1, EMConversation conversation2) {
		int compareResult = -1;

		EMMessage lastMessage1 = conversation1.getLastMessage();
		EMMessage lastMessage2 = conversation2.getLastMessage();

		// Identical references, including both null, compare as equal.
		if(lastMessage1 == lastMessage2) {
			compareResult = 0;
		} else if (lastMessage1 == null) {
			compareResult = 1;
		} else if (lastMessage2 == null) {
			compareResult = -1;
		} else if (lastMessage1.getMsgTime() ==  lastMessage2.getMsgTime()) {
			compareResult = 0;
		} else if (lastMessage1.getMsgTime() <= lastMessage2.getMsgTime()) {
			compareResult = 1;
		}

		return compareResult;
	}
}
