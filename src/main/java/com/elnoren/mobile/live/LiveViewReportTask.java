/*
 * Background report that a viewer is on a live. doInBackground posts a UTF-8 multipart form to the
 * online-count URL with stream name and video id (params 0 and 1), the controller's user id,
 * avatar URL, real name and an isStart flag. onPostExecute then queues pollRunnable ten seconds
 * later on delayHandler, but only while the screen is alive, pulling and params are set.
 */
package com.elnoren.mobile.live;

import android.os.AsyncTask;

import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.orhanobut.logger.Logger;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

class LiveViewReportTask extends AsyncTask {
    final LiveController controller;

    LiveViewReportTask(LiveController liveController)
    {
        controller = liveController;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        try
        {
            String streamName = (String)params[0];
            String vdoId = (String)params[1];
            String url = UrlBuilder.updateOnlineCountUrl();
            MultipartEntity multipartentity = new MultipartEntity();
            multipartentity.addPart("streamName", new StringBody(streamName, Charset.forName("UTF-8")));
            multipartentity.addPart("vdoid", new StringBody(vdoId, Charset.forName("UTF-8")));
            multipartentity.addPart("puid", new StringBody(controller.userId, Charset.forName("UTF-8")));
            multipartentity.addPart("iconUrl", new StringBody(controller.currentUser.getAvatarUrl(), Charset.forName("UTF-8")));
            multipartentity.addPart("userName", new StringBody(controller.currentUser.getRealName(), Charset.forName("UTF-8")));
            // isStart is 0 while needsRefresh is true and 1 otherwise; a first report with
            // needsRefresh true sends 0, and once a post returns the flag is false, so later
            // reports send 1.
            multipartentity.addPart("isStart", new StringBody((controller.needsRefresh ? 0 : 1)+"", Charset.forName("UTF-8")));
            String result = HttpRequestUtils.postMultipart(url,multipartentity);
            controller.needsRefresh = false;
            Logger.d(( new StringBuilder("Live Response View Status : result = ")).append(result).toString());
        }
        catch (Exception e)
        {
            // A failure is only printed and the flag is not reset, so the next report sends 0
            // again; onPostExecute still queues the next poll.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result)
    {
        if (ImageDisplayUtil.isContextDestroyed(controller.getContext()) || !controller.isPulling || controller.params == null)
        {
            return;
        } else
        {
            controller.delayHandler.removeCallbacksAndMessages(null);
            controller.delayHandler.postDelayed(controller.pollRunnable, 10000L);
            return;
        }
    }
}
