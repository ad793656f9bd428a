package com.elnoren.mobile.chat.util;

import java.util.Comparator;

/**
 * Orders cache entries by time, oldest first.
 */
class EntryTimeComparator implements Comparator {
	final AttachmentCache owner;

	EntryTimeComparator(AttachmentCache obj) {
		owner = obj;
	}

	public int compare(Object obj1, Object obj2) {
		return compareByTime((AttachmentCache.CacheEntry) obj1,
				(AttachmentCache.CacheEntry) obj2);
	}

	public int compareByTime(AttachmentCache.CacheEntry obj1,
			AttachmentCache.CacheEntry obj2) {
		// The times are compared directly, so any gap keeps the correct sign.
		return (obj1.time == obj2.time) ? 0 : ((obj1.time < obj2.time) ? -1 : 1);
	}
}
