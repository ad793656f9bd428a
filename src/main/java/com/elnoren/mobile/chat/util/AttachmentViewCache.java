/*
 * A process-wide singleton that maps attachments to cached view entries, each stamped with a
 * timestamp. Once the map holds more than 100 entries, trimEntries sorts the entries by timestamp
 * through CacheEntryAgeComparator and evicts the 60 oldest. getInstance creates the instance
 * lazily on first call.
 */
package com.elnoren.mobile.chat.util;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentViewCache {

    private static AttachmentViewCache instance = null;
    private Map<Attachment, AttachmentCacheEntry> entries = new HashMap<Attachment, AttachmentCacheEntry>();

    private AttachmentViewCache() {

    }

    public static AttachmentViewCache getInstance() {
        if (instance == null) {
            instance = new AttachmentViewCache();
        }
        return instance;
    }

    /**
     * Runs only when the size is above 100, so sortList has at least 101 items and indices 0..59
     * always exist. For example, 101 entries leave 41 after the trim.
     */
    private void trimEntries() {
        if (entries.size() > 100) {
            synchronized (entries) {
                List<AttachmentCacheEntry> sortList = new ArrayList<AttachmentCacheEntry>(entries.values());
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                // The comparator orders entries by ascending timestamp, so the first 60 are the
                // oldest.
                Collections.sort(sortList, new CacheEntryAgeComparator(this));
                // Each entry is removed by its own attachment key, so the key stored in an entry
                // must match its key in the map.
                for (int i = 0; i < 60; i++) {
                    AttachmentCacheEntry e = sortList.get(i);
                    entries.remove(e.attachment);
                }
            }
        }
    }

    /**
     * Inner (non-static) class, so creating an entry needs an enclosing AttachmentViewCache.
     */
    public class AttachmentCacheEntry {
        private Attachment attachment;
        private ViewAttachment viewAttachment;
        /**
         * Package-visible so CacheEntryAgeComparator can read it; smaller values count as older
         * and are evicted first.
         */
        long timestamp;
    }
}
