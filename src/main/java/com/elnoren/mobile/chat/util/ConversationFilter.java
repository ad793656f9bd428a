/*
 * Copies the conversations in a Hashtable into a new list and can sort it so conversations with
 * the newest last message come first.
 */
package com.elnoren.mobile.chat.util;

import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class ConversationFilter {
	private static Comparator<EMConversation> conversationComparator =
		new ConversationLastMessageComparator();

	/**
	 * Unsorted, so the order follows the Hashtable's iteration order.
	 */
	public static List<EMConversation> getConversationList(Hashtable<String, EMConversation> table) {
		return getSortedConversationList(table, false);
	}

	public static List<EMConversation> getSortedConversationList(Hashtable<String, EMConversation> table, boolean needSort) {
		Collection<EMConversation> values = table.values();
		// The list is a copy, so sorting it never changes the table.
		List<EMConversation> enCopyList = new ArrayList<EMConversation>(values);
		if (needSort) {
			// Sets the JDK legacy merge-sort property just before sorting, as the attachment cache
			// trim does.
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			Collections.sort(enCopyList, conversationComparator);
		}
		return enCopyList;
	}
}
