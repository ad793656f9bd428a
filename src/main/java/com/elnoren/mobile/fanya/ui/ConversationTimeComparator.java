/*
 * Orders conversation rows newest first by last message time. For times 5 and 9, compare returns
 * 1, so the row with 9 comes first; equal times give 0.
 */
package com.elnoren.mobile.fanya.ui;

import com.elnoren.mobile.chat.ConversationInfo;

import java.util.Comparator;

final class ConversationTimeComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByLastMsgTime((ConversationInfo) lhs,
				(ConversationInfo) rhs);
	}

	public int compareByLastMsgTime(ConversationInfo lhs, ConversationInfo rhs) {
		return rhs.getLastMsgTime() == lhs.getLastMsgTime() ? 0 : rhs
				.getLastMsgTime() > lhs.getLastMsgTime() ? 1 : -1;
	}
}
