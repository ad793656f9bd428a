/*
 * Background job that reports a live as ended. It builds the status-update URL with status 4 and
 * the given type, requests it over HTTP and logs the reply. LiveStatusManager.endLive runs each
 * one on a new thread.
 */
package com.elnoren.mobile.live;

import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.util.HttpRequestUtils;
import com.orhanobut.logger.Logger;

class LiveEndRunnable
    implements Runnable
{
    final LiveStatusManager manager;
    final String streamName;
    final String vdoId;
    final int type;

    LiveEndRunnable(LiveStatusManager livestatusmanager, String streamName, String vdoId, int type)
    {
        manager = livestatusmanager;
        this.streamName = streamName;
        this.vdoId = vdoId;
        this.type = type;
    }

    @Override
    public void run()
    {
        try
        {
            String url = UrlBuilder.updateLiveStatusUrl(streamName, vdoId, 4, type);
            String result = HttpRequestUtils.getContent(url);
            Logger.d(( new StringBuilder("Live Response End Live : result = ")).append(result).toString());
        }
        catch (Exception exception)
        {
            // A failed request is only printed, so the caller of endLive never learns whether the
            // report got through.
            exception.printStackTrace();
        }
    }
}
