/*
 * Raw Comparator that orders AttachmentViewCache entries by ascending timestamp, used by the cache
 * trim to pick the oldest entries.
 */
package com.elnoren.mobile.chat.util;

import java.util.Comparator;

class CacheEntryAgeComparator implements Comparator {

    final AttachmentViewCache cache;

    CacheEntryAgeComparator(AttachmentViewCache attachmentviewcache) {
        super();
        cache = attachmentviewcache;
    }

    /**
     * Casts both arguments, so it can only be used on lists of AttachmentCacheEntry.
     */
    public int compare(Object o1, Object o2) {
        return compareTimestamps((AttachmentViewCache.AttachmentCacheEntry) o1, (AttachmentViewCache.AttachmentCacheEntry) o2);
    }

    public int compareTimestamps(AttachmentViewCache.AttachmentCacheEntry lhs, AttachmentViewCache.AttachmentCacheEntry rhs) {
        if (lhs.timestamp == rhs.timestamp) {
            return 0;
        } else {
            // Uses explicit comparisons rather than subtracting two longs, so the result's sign is
            // correct for any pair of timestamps.
            return lhs.timestamp < rhs.timestamp ? -1 : 1;
        }
    }
}
