/*
 * Adapter that LiveStatusCache calls as a listener; it passes each status map straight to its
 * manager's onStatusesChanged.
 */
package com.elnoren.mobile.live;

import java.util.Map;

class StatusMapForwarder
    implements LiveStatusCache.StatusListener
{
    final LiveStatusManager manager;

    StatusMapForwarder(LiveStatusManager livestatusmanager)
    {
        manager = livestatusmanager;
    }

    @Override
    public void onStatusUpdate(Map<LiveId, LiveStatus> map)
    {
        manager.onStatusesChanged(map);
    }
}
