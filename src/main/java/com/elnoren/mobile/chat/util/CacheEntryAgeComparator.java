package com.elnoren.mobile.chat.util;

import java.util.Comparator;

/**
 * Orders cache entries by ascending timestamp, so the oldest entry comes first.
 */
class CacheEntryAgeComparator implements Comparator {

    final AttachmentViewCache cache;

    CacheEntryAgeComparator(AttachmentViewCache attachmentviewcache) {
        super();
        cache = attachmentviewcache;
    }

    public int compare(Object obj, Object obj1) {
        return compareTimestamps((AttachmentViewCache.AttachmentCacheEntry) obj, (AttachmentViewCache.AttachmentCacheEntry) obj1);
    }

    /**
     * Equal timestamps compare as 0. Otherwise the sign of the difference decides the order.
     */
    public int compareTimestamps(AttachmentViewCache.AttachmentCacheEntry attachmentcacheentry, AttachmentViewCache.AttachmentCacheEntry attachmentcacheentry1) {
        if (attachmentcacheentry.timestamp == attachmentcacheentry1.timestamp) {
            return 0;
        } else {
            return attachmentcacheentry.timestamp < attachmentcacheentry1.timestamp ? -1 : 1;
        }
    }
}
