/*
 * Maps each stream to the cards that show it and holds the cards weakly, so a card whose view is
 * gone is not kept alive. While polling runs, it is subscribed to the shared status cache.
 * bindCard records a card, shows any status the cache already has, and makes sure the stream is
 * polled. Each update from the cache is copied and applied on the main thread to the cards of the
 * streams it names. Every method that touches the map is synchronized on the manager. stopPolling
 * only unsubscribes, while release also forgets the cards.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.chat.widget.LiveCourseAttachmentView;
import com.elnoren.mobile.live.LiveId;
import com.elnoren.mobile.live.LiveStatus;
import com.elnoren.mobile.live.LiveStatusCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the live cards shown in chats and shares up to date: each card bound to a stream shows the
 * stream's status as the live status poll ({@link LiveStatusCache}) reports it, while polling runs.
 */
public class LiveStatusManager {
    private static LiveStatusManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A list can become empty after its cards leave it. Its stream id stays as a key, and
     * startPollingNow still hands that id to the cache.
     */
    private final Map<LiveId, List<WeakReference<LiveCourseAttachmentView>>> entries =
            new HashMap<LiveId, List<WeakReference<LiveCourseAttachmentView>>>();
    private final LiveStatusCache cache = LiveStatusCache.getInstance();
    /**
     * True from startPollingNow until stopPolling. It decides whether bindCard starts polling or
     * only adds one id.
     */
    private boolean polling;

    private final LiveStatusCache.StatusListener listener = new LiveStatusCache.StatusListener() {
        @Override
        public void onStatusUpdate(Map<LiveId, LiveStatus> newStatus) {
            // The update is copied before it is posted, so the cards get the statuses as they were
            // when the cache reported them, whatever is later done with newStatus.
            final Map<LiveId, LiveStatus> statuses = new HashMap<LiveId, LiveStatus>(newStatus);
            // Card views are updated only on the main looper.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    applyStatuses(statuses);
                }
            });
        }
    };

    private LiveStatusManager() {
    }

    public static synchronized LiveStatusManager getInstance(Context context) {
        if (instance == null) {
            instance = new LiveStatusManager();
        }
        return instance;
    }

    /** Shows the stream's status on the card from now on (a recycled card leaves its old stream). */
    public synchronized void bindCard(String streamName, String vdoId, LiveCourseAttachmentView card) {
        LiveId id = new LiveId();
        id.setStreamName(streamName);
        id.setVdoid(vdoId);
        // A card is in at most one list. A recycled card first bound to one stream and then to
        // another is taken out of the first list before it joins the second.
        unbind(card);
        List<WeakReference<LiveCourseAttachmentView>> cards = entries.get(id);
        if (cards == null) {
            cards = new ArrayList<WeakReference<LiveCourseAttachmentView>>();
            entries.put(id, cards);
        }
        cards.add(new WeakReference<LiveCourseAttachmentView>(card));
        LiveStatus known = cache.getStatus(id);
        // Without a cached status, the card keeps showing what it shows until the next update.
        if (known != null) {
            card.setCardStatus(known);
        }
        // The first bind starts polling with every known id. Later binds only add the new one.
        if (!polling) {
            startPollingNow();
        } else {
            cache.addLiveIds(Collections.singletonList(id));
        }
    }

    private void unbind(LiveCourseAttachmentView card) {
        for (List<WeakReference<LiveCourseAttachmentView>> cards : entries.values()) {
            Iterator<WeakReference<LiveCourseAttachmentView>> it = cards.iterator();
            while (it.hasNext()) {
                LiveCourseAttachmentView view = it.next().get();
                // Cleared references are dropped on the same pass, so the lists shrink as cards
                // are collected.
                if (view == null || view == card) {
                    it.remove();
                }
            }
        }
    }

    synchronized void applyStatuses(Map<LiveId, LiveStatus> statuses) {
        for (Map.Entry<LiveId, LiveStatus> status : statuses.entrySet()) {
            List<WeakReference<LiveCourseAttachmentView>> cards = entries.get(status.getKey());
            // Updates for streams with no bound card are skipped.
            if (cards == null) {
                continue;
            }
            for (WeakReference<LiveCourseAttachmentView> ref : cards) {
                LiveCourseAttachmentView card = ref.get();
                if (card != null) {
                    card.setCardStatus(status.getValue());
                }
            }
        }
    }

    /** Asks for the statuses of the bound streams at once and keeps polling them. */
    public synchronized void startPollingNow() {
        if (!polling) {
            polling = true;
            cache.addListener(listener);
        }
        // Sends all bound stream ids every time, so calling it again while polling asks for a
        // fresh round.
        cache.addLiveIds(new ArrayList<LiveId>(entries.keySet()));
    }

    public synchronized void stopPolling() {
        polling = false;
        cache.removeListener(listener);
    }

    /** Stops polling and forgets the bound cards. */
    public synchronized void release() {
        stopPolling();
        clearEntries();
    }

    /** Forgets the bound cards (their screen is gone). */
    public synchronized void clearEntries() {
        // Polling is left as it is; release stops it as well.
        entries.clear();
    }
}
