/*
 * Background job that asks the server for one stream's live status and hands the answer back on
 * the manager's handler. It fetches the status URL, parses the livestatus field of the JSON reply
 * as an int and wraps it in a one-entry map keyed by stream name. The finally block runs on every
 * path, so each run posts exactly one result.
 */
package com.elnoren.mobile.live;

import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class LiveStatusFetcher implements Runnable {
    final LiveStatusManager manager;
    final String streamName;
    final String vdoId;
    final ValueCallback2 callback;

    LiveStatusFetcher(LiveStatusManager livestatusmanager, String streamName, String vdoId, ValueCallback2 callback) {
        manager = livestatusmanager;
        this.streamName = streamName;
        this.vdoId = vdoId;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        String url = UrlBuilder.liveStatusUrl(streamName, vdoId);
        Map map = null;
        label0:
        {
            String result;
            String status;
            try {
                result = HttpRequestUtils.getContent(url);
                Logger.d(( new StringBuilder("Live Response Live Status : result = ")).append(result).toString());
                if(StringUtils.isEmpty(result)){
                    // An empty body, and below a missing field, leave map null; the finally block
                    // still runs and supplies the fallback status.
                    break label0;
                }

                JSONObject jsonobject = new JSONObject(result);
                status = jsonobject.optString("livestatus");
                if(StringUtils.isEmpty(status)){
                    break label0;
                }
                // A non-numeric value throws here; the catch prints it and the finally block again
                // falls back to 3856.
                int livestatus = Integer.parseInt(status);
                map = new HashMap();
                map.put(streamName, livestatus);
            }catch (Exception exception) {
                exception.printStackTrace();
            }finally{
                // Clearing this lets fetchStatus start the next fetch; if it stayed true, every
                // later fetchStatus call would be dropped.
                manager.fetching = false;
                if(map == null){
                    // 3856: status could not be fetched
                    map = new HashMap();
                    map.put(streamName, 3856);
                }
                manager.handler.post(new LiveStatusDispatcher(this, map));
            }
        }
    }
}
