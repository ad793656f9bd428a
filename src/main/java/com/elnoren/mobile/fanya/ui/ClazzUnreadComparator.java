/*
 * Orders classes by lastUnreadTime with the newest first.
 */
package com.elnoren.mobile.fanya.ui;

import com.elnoren.fanya.common.model.Clazz;

import java.util.Comparator;

final class ClazzUnreadComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		return compareUnread((Clazz) o1, (Clazz) o2);
	}

	/**
	 * Example: times 5 and 9 return 1 for (5, 9), so 9 sorts first, and equal times return 0.
	 */
	public int compareUnread(Clazz clazz1, Clazz clazz2) {
		return clazz2.lastUnreadTime == clazz1.lastUnreadTime ? 0
				: clazz2.lastUnreadTime > clazz1.lastUnreadTime ? 1 : -1;
	}

	ClazzUnreadComparator() {
	}
}
