/*
 * Posted to the manager's handler after tracked statuses change; it calls the listener only while
 * the context is alive and a listener is still set.
 */
package com.elnoren.mobile.live;

import com.fanzhou.util.ImageDisplayUtil;

class LiveFinishedNotifier
    implements Runnable
{
    final LiveStatusManager manager;

    LiveFinishedNotifier(LiveStatusManager livestatusmanager)
    {
        manager = livestatusmanager;
    }

    @Override
    public void run()
    {
        if (!ImageDisplayUtil.isContextDestroyed(manager.context) && manager.callback != null)
        {
            manager.callback.onStatusChanged();
        }
    }
}
