package com.elnoren.mobile.chat.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared mutable lists with no synchronization of their own: the chats whose banner of unviewed
 * activities, and whose header of lives, the user closed.
 */
public class StringList {
	public static final List<String> strings = new ArrayList<String>();
	public static final List<String> hiddenLiveIds = new ArrayList<String>();
}
