package com.elnoren.mobile.chat.util;

import java.util.Comparator;

/**
 * Orders cache entries by time, oldest first.
 */
class EntryTimeComparator implements Comparator {
	final AttachmentCache owner;

	EntryTimeComparator(AttachmentCache owner) {
		this.owner = owner;
	}

	public int compare(Object o1, Object o2) {
		return compareByTime((AttachmentCache.CacheEntry) o1,
				(AttachmentCache.CacheEntry) o2);
	}

	public int compareByTime(AttachmentCache.CacheEntry lhs,
			AttachmentCache.CacheEntry rhs) {
		// The times are compared directly, so any gap keeps the correct sign.
		return (lhs.time == rhs.time) ? 0 : ((lhs.time < rhs.time) ? -1 : 1);
	}
}
