package com.elnoren.mobile.chat.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared mutable list with no synchronization of its own.
 */
public class StringList {
	public static final List<String> strings = new ArrayList<String>();
}
