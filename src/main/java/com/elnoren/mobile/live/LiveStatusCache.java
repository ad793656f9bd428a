/*
 * Keeps a process-wide map from LiveId to LiveStatus and refreshes it by polling a server for a
 * set of pending ids. Adding a listener schedules a poll 10 seconds later. StatusPollTask then
 * calls fetchPendingStatuses, which starts a BatchFetchTask thread that queries page by page,
 * caches, notifies and schedules the next poll, so the loop continues while listeners exist. The
 * fetching flag prevents a second fetch from starting while one is under way. Listeners are called
 * on the fetch thread, or on the caller's thread for putStatus and requestStatus.
 */
package com.elnoren.mobile.live;

import android.os.Handler;

import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class LiveStatusCache {

	private static final int PAGE_SIZE = 50;

	private static LiveStatusCache instance;
	private Handler handler;
	/**
	 * Filled by addLiveIds; no method of this class removes entries, so each fetch queries all of
	 * them.
	 */
	private final Set<LiveId> pendingIds;
	private final Map<LiveId, LiveStatus> statusCache;
	private final Set<StatusListener> listeners;
	private Timer timer;

	/**
	 * True while a fetch is under way; BatchFetchTask sets it back to false when it finishes.
	 */
	boolean fetching;

	private LiveStatusCache() {
		handler = new Handler();
		pendingIds = new HashSet<LiveId>();
		statusCache = new HashMap<LiveId, LiveStatus>();
		listeners = new HashSet<StatusListener>();
	}

	public static LiveStatusCache getInstance() {
		if (instance == null) {
			synchronized (LiveStatusCache.class) {
				if (instance == null) {
					instance = new LiveStatusCache();
					// With no listeners yet, this call only resets fetching and returns; polling
					// begins with addListener.
					instance.fetchPendingStatuses();
				}
			}
		}
		return instance;
	}

	public void addLiveIds(List<LiveId> liveIds) {
		pendingIds.addAll(liveIds);
		fetchPendingStatuses();
	}

	public LiveStatus getStatus(LiveId liveId) {
		if (statusCache.containsKey(liveId))
			return statusCache.get(liveId);
		return null;
	}

	public void putStatus(LiveId liveId, LiveStatus liveStatus) {
		statusCache.put(liveId, liveStatus);
		Map<LiveId, LiveStatus> newStatus = new HashMap<LiveId, LiveStatus>();
		newStatus.put(liveId, liveStatus);
		notifyListeners(newStatus);
	}

	/**
	 * Replaces any earlier timer and cancels its waiting poll. The new timer fires once after 10 *
	 * 1000 ms, that is 10 seconds.
	 */
	final void schedulePoll() {
		try {
			if (timer != null)
				timer.cancel();
			timer = new Timer();
			timer.schedule(new StatusPollTask(this), 10 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void fetchPendingStatuses() {
		if (fetching)
			return;
		fetching = true;

		// With no listeners the loop stops here without rescheduling; addListener starts it again.
		if (listeners.isEmpty()) {
			fetching = false;
			return;
		}

		// A copy, so BatchFetchTask can clear it without touching pendingIds.
		Set<LiveId> ids = new HashSet<LiveId>();
		ids.addAll(pendingIds);

		// With no ids yet, this waits another poll period instead of querying.
		if (ids.isEmpty()) {
			fetching = false;
			schedulePoll();
			return;
		}

		Thread thread = new Thread(new BatchFetchTask(this, ids));
		thread.start();
	}

	/**
	 * Posts the non-null ids as a JSON list in the multipart part "data" and returns the statuses
	 * found. Any failure, or a reply whose message isn't success, yields an empty map, never null.
	 */
	Map<LiveId, LiveStatus> queryStatuses(List<LiveId> ids) {
		Map<LiveId, LiveStatus> newStatus = new HashMap<LiveId, LiveStatus>();
		try {
			String url = UrlBuilder.liveStatusListUrl();
			List<LiveId> liveIds = new ArrayList<LiveId>();
			for (LiveId liveId : ids) {
				if (liveId == null)
					continue;
				liveIds.add(liveId);
			}
			MultipartEntity reqEntity = new MultipartEntity();
			StringBody liveIdsBody = new StringBody(JsonHelper.getInstance().toJson(liveIds), Charset.forName("UTF-8"));
			reqEntity.addPart("data", liveIdsBody);
			String result = HttpRequestUtils.postEntity(url, reqEntity);
			LiveStatusResult res = null;
			if (!StringUtils.isEmpty(result))
				res = JsonHelper.getInstance().fromJson(result, LiveStatusResult.class);
			if (res != null && StringUtils.isEqual(res.getMessage(), "success") && res.getData() != null && !res.getData().isEmpty()) {
				for (LiveStatus liveStatus : res.getData()) {
					if (liveStatus == null)
						continue;
					// Keys are rebuilt from each status's stream name and vdoid, so they match
					// callers' ids only through LiveId's equals and hashCode.
					LiveId liveId = new LiveId();
					liveId.setStreamName(liveStatus.getStreamName());
					liveId.setVdoid(liveStatus.getVdoid());
					newStatus.put(liveId, liveStatus);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newStatus;
	}

	void cacheStatuses(Map<LiveId, LiveStatus> newStatus) {
		statusCache.putAll(newStatus);
	}

	/**
	 * Null entries in the listener set are removed during iteration; every other listener receives
	 * the same map.
	 */
	void notifyListeners(Map<LiveId, LiveStatus> newStatus) {
		Iterator<StatusListener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			StatusListener listener = iterator.next();
			if (listener == null) {
				iterator.remove();
				continue;
			}
			listener.onStatusUpdate(newStatus);
		}
	}

	/**
	 * Sends a copy of the whole cache at once on the caller's thread, without registering the
	 * listener.
	 */
	public void requestStatus(StatusListener listener) {
		if (listener == null)
			return;
		Map<LiveId, LiveStatus> newStatus = new HashMap<LiveId, LiveStatus>();
		newStatus.putAll(statusCache);
		listener.onStatusUpdate(newStatus);
	}

	/**
	 * Each add restarts the 10-second wait.
	 */
	public void addListener(StatusListener listener) {
		listeners.add(listener);
		schedulePoll();
	}

	public void removeListener(StatusListener listener) {
		listeners.remove(listener);
	}

	public interface StatusListener {
		public void onStatusUpdate(Map<LiveId, LiveStatus> newStatus);
	}

}
