/*
 * Tracks the status of a set of lives through the shared LiveStatusCache and tells one listener
 * when any of them changes. Ids go into trackedIds and are registered with the cache; the cache
 * calls back through StatusMapForwarder into onStatusesChanged, which copies tracked entries into
 * statusCache and, if any differ, posts LiveFinishedNotifier on the handler. A shared instance
 * from getInstance binds chat cards to lives and repaints them on each change. It also starts
 * one-at-a-time status fetches, end-of-live reports and the share flow.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.os.Handler;

import com.elnoren.mobile.chat.widget.LiveCourseAttachmentView;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Attachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LiveStatusManager
{
    /** The screens implement it as onStatusChanged or onLiveStatusChanged: each hands on to the other. */
    public static interface LiveManagerListener {

        public default void onStatusChanged() {
            onLiveStatusChanged();
        }

        public default void onLiveStatusChanged() {
        }
    }

    /** The listener under the name the group topic list gives it. */
    public static interface OnStatusChangedListener extends LiveManagerListener {
    }


    Context context;
    /**
     * Null after release; onStatusesChanged and LiveFinishedNotifier then do nothing, and
     * getInstance replaces a shared manager in that state.
     */
    LiveManagerListener callback;
    private LiveStatusCache cache;
    private LiveStatusCache.StatusListener listener;
    /**
     * Last status seen per tracked id, the value each update is compared with to decide whether to
     * notify.
     */
    private Map<LiveId, LiveStatus> statusCache;
    /**
     * Only updates for these ids are copied and reported; an empty set makes onStatusesChanged
     * return at once.
     */
    private Set<LiveId> trackedIds;
    /**
     * Built in the constructor, so it posts to the looper of the constructing thread, which must
     * have one; fetch results and change notices run there.
     */
    Handler handler;
    /**
     * Set by fetchStatus and cleared by LiveStatusFetcher when done, so at most one status fetch
     * runs at a time and calls in between are dropped.
     */
    boolean fetching;

    public LiveStatusManager(Context context, LiveManagerListener livemanagerlistener)
    {
        handler = new Handler();
        trackedIds = new HashSet<>();
        statusCache = new HashMap<>();
        listener = new StatusMapForwarder(this);
        this.context = context;
        callback = livemanagerlistener;
        cache = LiveStatusCache.getInstance();
        // Only a manager built with a listener registers here; the shared one, built with null,
        // registers in startPollingNow.
        if (callback != null)
        {
            cache.addListener(listener);
        }
    }

    public void addLive(LiveId liveid)
    {
        List<LiveId> arraylist = new ArrayList<>();
        arraylist.add(liveid);
        addLives(arraylist);
        arraylist.clear();
    }

    private static LiveStatusManager shared;
    /**
     * Weak keys let a card that is no longer referenced elsewhere drop out without an unbind call.
     */
    private final Map<LiveCourseAttachmentView, LiveId> cards = new WeakHashMap<>();

    /**
     * The manager the live cards of chats and shared notes share: each card bound to it shows its
     * live's status as it changes, while polling runs (startPollingNow to stopPolling).
     */
    public static synchronized LiveStatusManager getInstance(Context context)
    {
        // A screen may have released it (release): a new one then takes its place.
        if (shared == null || shared.callback == null)
        {
            // Application context keeps the shared manager from holding a screen; the listener is
            // set after construction, so the constructor does not register it.
            shared = new LiveStatusManager(context.getApplicationContext(), null);
            shared.callback = new LiveManagerListener() {
                @Override
                public void onStatusChanged() {
                    shared.refreshCards();
                }
            };
        }
        return shared;
    }

    public void bindCard(String streamName, String vdoid, LiveCourseAttachmentView card)
    {
        LiveId liveId = new LiveId();
        liveId.setStreamName(streamName);
        liveId.setVdoid(vdoid);
        cards.put(card, liveId);
        addLive(liveId);
        LiveStatus status = loadStatus(liveId);
        if (status != null)
        {
            card.setCardStatus(status);
        }
    }

    void refreshCards()
    {
        for (Map.Entry<LiveCourseAttachmentView, LiveId> entry : cards.entrySet())
        {
            LiveStatus status = statusCache.get(entry.getValue());
            if (status != null)
            {
                entry.getKey().setCardStatus(status);
            }
        }
    }

    public void startPollingNow()
    {
        cache.addListener(listener);
        cache.fetchPendingStatuses();
    }

    public void stopPolling()
    {
        cache.removeListener(listener);
    }

    public void clearEntries()
    {
        cards.clear();
        trackedIds.clear();
        statusCache.clear();
    }

    public void addLives(List<LiveId> list)
    {
        trackedIds.addAll(list);
        cache.addLiveIds(list);
    }

    /** Tracks the given ids in place of those tracked so far. */
    public void setLiveIds(List<LiveId> list)
    {
        trackedIds.clear();
        addLives(list);
    }

    public void loadLiveStatus(List<LiveId> list)
    {
        setLiveIds(list);
    }

    public LiveStatus loadStatus(LiveId liveid)
    {
        // Recording the value here means a later update equal to it is not reported as a change.
        LiveStatus livestatus = cache.getStatus(liveid);
        if (livestatus != null)
        {
            statusCache.put(liveid, livestatus);
        }
        return livestatus;
    }

    public void updateStatus(LiveId liveid, LiveStatus livestatus)
    {
        trackedIds.add(liveid);
        cache.putStatus(liveid, livestatus);
    }

    public void onStatusesChanged(Map<LiveId, LiveStatus> map)
    {
        // Released managers and managers with nothing tracked ignore the update, statusCache
        // included.
        if (callback == null || trackedIds.isEmpty())
        {
            return;
        }
        Set<Map.Entry<LiveId, LiveStatus>> set = map.entrySet();
        boolean changed = false;
        for (Iterator<Map.Entry<LiveId, LiveStatus>> iterator = set.iterator(); iterator.hasNext();)
        {
            Map.Entry<LiveId, LiveStatus> entry = iterator.next();
            LiveId liveid = entry.getKey();
            LiveStatus livestatus = entry.getValue();
            if (trackedIds.contains(liveid))
            {
                LiveStatus cachedStatus = statusCache.get(liveid);
                // Example: an id with no cached entry counts as changed; one whose cached status
                // equalsStatus the new one does not.
                if (cachedStatus == null || !cachedStatus.equalsStatus(livestatus))
                {
                    changed = true;
                }
                statusCache.put(liveid, livestatus);
            }
        }

        // The map passed in is emptied through its entry-set view once read, so callers must not
        // use its contents afterwards.
        set.clear();
        if (changed)
        {
            // One notice per batch however many ids changed, run on the handler's thread.
            handler.post(new LiveFinishedNotifier(this));
        }
    }

    public void fetchStatus(String streamName, String vdoId, ValueCallback2 valuecallback2)
    {
        // A call made while a fetch runs is dropped and its callback is never called.
        if (!fetching) {
            fetching = true;
            (new Thread(new LiveStatusFetcher(this, streamName, vdoId, valuecallback2))).start();
        }
    }

    public void endLive(String streamName, String vdoId, int type) {
        new Thread(new LiveEndRunnable(this, streamName, vdoId, type)).start();
    }

    public static void shareLive(Context context1, LiveParams liveparams, String avatar)
    {
        if (context1 != null && liveparams != null) {
            Attachment attachment = ForwardHelper.buildAttachment(liveparams, avatar);
            SourceData sourceData = new SourceData();
            sourceData.setSourceType(9);
            sourceData.setChatAttachment(attachment);
            ForwardHelper.forward(context1, sourceData);
        }
    }

    public void resumeListening()
    {
        cache.requestStatus(listener);
        cache.addListener(listener);
    }

    public void pauseListening()
    {
        cache.removeListener(listener);
    }

    public void onResume()
    {
        resumeListening();
    }

    public void onPause()
    {
        pauseListening();
    }

    public void onDestroy()
    {
        release();
    }

    public void release()
    {
        cache.removeListener(listener);
        // Clearing callback stops change notices and lets getInstance replace the shared manager;
        // tracked ids and statuses are dropped, bound cards are kept.
        callback = null;
        trackedIds.clear();
        statusCache.clear();
    }

}
