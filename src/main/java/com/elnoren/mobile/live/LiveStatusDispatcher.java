/*
 * Runs on the manager's handler to deliver one fetched status. It takes the first entry of the map
 * and passes its stream name and int status to the fetcher's callback.
 */
package com.elnoren.mobile.live;

import java.util.Map;

class LiveStatusDispatcher
    implements Runnable
{
    final LiveStatusFetcher task;
    final Map map;


    LiveStatusDispatcher(LiveStatusFetcher livestatusfetcher, Map map)
    {
        task = livestatusfetcher;
        this.map = map;
    }

    @Override
    public void run()
    {
        // Each map LiveStatusFetcher posts holds exactly one entry, so the first entry is the
        // whole result.
        java.util.Map.Entry entry = (java.util.Map.Entry)map.entrySet().iterator().next();
        task.callback.onValueChanged((String)entry.getKey(), ((Integer)entry.getValue()).intValue());
    }
}
