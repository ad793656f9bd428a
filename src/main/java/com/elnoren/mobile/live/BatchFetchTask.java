/*
 * Runs one status fetch for LiveStatusCache away from the caller's thread. It splits the given ids
 * into pages, and for each page it queries the server, caches the result and notifies listeners.
 * It then clears the cache's fetching flag and schedules the next poll.
 */
package com.elnoren.mobile.live;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class BatchFetchTask implements Runnable {

	final LiveStatusCache cache;
	final Set ids;

	BatchFetchTask(LiveStatusCache cache, Set ids) {
		this.cache = cache;
		this.ids = ids;
	}

	@Override
	public void run() {
		List<LiveId> liveIds = new ArrayList<LiveId>();
		liveIds.addAll(ids);
		// In LiveStatusCache this set is a copy, so the cache's pending ids stay and are queried
		// again on every poll.
		ids.clear();
		int i = 1;
		// query the ids in pages of 50
		do {
			List<LiveId> pageIds = null;
			// With 120 ids the pages are 0–50, 50–100 and 100–120; after the third page, 120 > 150
			// fails and the loop ends.
			if (liveIds.size() >= i * 50) {
				pageIds = new ArrayList<LiveId>(liveIds.subList((i - 1) * 50, i * 50));
			} else {
				pageIds = new ArrayList<LiveId>(liveIds.subList((i - 1) * 50, liveIds.size()));
			}
			Map<LiveId, LiveStatus> newStatus = cache.queryStatuses(pageIds);
			cache.cacheStatuses(newStatus);
			cache.notifyListeners(newStatus);
			newStatus.clear();
			pageIds.clear();
			i++;
		} while (liveIds.size() > (i - 1) * 50);
		liveIds.clear();
		// Reset before schedulePoll so that the next StatusPollTask can start another fetch.
		cache.fetching = false;
		cache.schedulePoll();
	}

}
