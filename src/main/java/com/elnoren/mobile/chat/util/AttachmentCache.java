/*
 * Process-wide singleton that maps string keys to Attachment objects, each wrapped in a CacheEntry
 * stamped with the time it was stored. put stores or replaces an entry and then trims the map.
 * getAttachment looks entries up by key, and findEntry searches them by object identity so callers
 * can reach an entry's ViewAttachment slot. Trimming sorts entries oldest first with
 * EntryTimeComparator and drops a fixed batch.
 */
package com.elnoren.mobile.chat.util;

import android.text.TextUtils;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentCache {
	private Map<String, CacheEntry> entries = new HashMap<String, CacheEntry>();
	private static AttachmentCache instance = null;

	private AttachmentCache() {
	}

	public static AttachmentCache getInstance() {
		if (instance == null)
			instance = new AttachmentCache();
		return instance;
	}

	/**
	 * Null attachments and null or empty keys are ignored; an existing key is overwritten and gets
	 * a fresh timestamp.
	 */
	public void put(String key, Attachment obj) {
		if (obj == null || TextUtils.isEmpty(key))
			return;
		synchronized (entries) {
			CacheEntry entry = new CacheEntry();
			entry.key = key;
			entry.attachment = obj;
			entry.time = System.currentTimeMillis();
			entries.put(key, entry);
			trimOldEntries();
		}
	}

	public Attachment getAttachment(String key) {
		CacheEntry entry = null;
		Attachment obj = null;
		if (!TextUtils.isEmpty(key)) {
			entry = entries.get(key);
			obj = entry == null ? null : entry.attachment;
		}
		return obj;
	}
	
	public CacheEntry findEntry(Attachment obj) {
		if (obj != null) {
			synchronized (entries) {
				Collection<CacheEntry> list = entries.values();
				for (CacheEntry entry : list) {
					// Matches by reference, so an equal but distinct Attachment is not found.
					if (entry.attachment == obj) {
						return entry;
					}
				}
			}
		}
		return null;
	}

	private void trimOldEntries() {
		// Runs only when the size exceeds 100: at 101 entries the 60 oldest are removed, leaving
		// 41; entries stored in the same millisecond sort as equal.
		if (entries.size() > 100) {
			synchronized (entries) {
				List<CacheEntry> list = new ArrayList<CacheEntry>(
						entries.values());
				System.setProperty("java.util.Arrays.useLegacyMergeSort",
						"true"); //使用旧版归并排序
				Collections.sort(list, new EntryTimeComparator(this));
				for (int i = 0; i < 60; i++) {
					CacheEntry entry = list.get(i);
					entries.remove(entry.key);
				}
			}
		}
	}

	public void clear() {
		synchronized (entries) {
			entries.clear();
		}
	}

	public class CacheEntry {
		long time;
		private String key;
		private Attachment attachment;
		private ViewAttachment viewAttachment;

		public CacheEntry() {

		}

		public ViewAttachment getViewAttachment() {
			return viewAttachment;
		}

		public void setViewAttachment(ViewAttachment viewAttachment) {
			this.viewAttachment = viewAttachment;
		}

	}
}
