/*
 * Background report that a user is watching a replay. doInBackground posts a UTF-8 multipart form
 * to the online-count URL with stream name and video id (params 0 and 1), the controller's puid,
 * the user's avatar URL and real name, and an isStart flag. onPostExecute queues reportRunnable
 * ten seconds later on the controller's handler while the screen is alive, playing and has a
 * playback object.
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

class ReplayViewReportTask extends AsyncTask {
    final ReplayController controller;

    ReplayViewReportTask(ReplayController replayController) {
        controller = replayController;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        try
        {
            String streamName = (String)params[0];
            String  vdoId = (String)params[1];
            String guid = controller.userInfo.getMainType() == 1 ? controller.userInfo.getEmail() : controller.userInfo.getPhone();
            String url = UrlBuilder.updateOnlineCountUrl();
            MultipartEntity multipartentity = new MultipartEntity();
            multipartentity.addPart("streamName", new StringBody(streamName, Charset.forName("UTF-8")));
            multipartentity.addPart("vdoid", new StringBody(vdoId, Charset.forName("UTF-8")));
            multipartentity.addPart("puid", new StringBody(controller.puid, Charset.forName("UTF-8")));
            multipartentity.addPart("iconUrl", new StringBody(controller.userInfo.getAvatarUrl(), Charset.forName("UTF-8")));
            multipartentity.addPart("userName", new StringBody(controller.userInfo.getRealName(), Charset.forName("UTF-8")));
            // isStart is 0 while firstStart is true and 1 afterwards; the first report of a replay
            // sends 0 and later ones send 1.
            multipartentity.addPart("isStart", new StringBody((controller.firstStart ? 0 : 1)+"", Charset.forName("UTF-8")));
            String result = HttpRequestUtils.postMultipart(url,multipartentity);
            // Reset only after the post returns; if it throws, firstStart stays true and the next
            // report sends 0 again.
            controller.firstStart = false;
            Logger.d(( new StringBuilder("Live Response View Status : result = ")).append(result).toString());
        }
        catch (Exception e)
        {
            // A failure is only printed; the task still returns null, so onPostExecute still
            // queues the next report.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result)
    {
        if (ImageDisplayUtil.isContextDestroyed(controller.getContext()) || !controller.isPlaying || controller.playback == null)
        {
            return;
        } else
        {
            // Clearing everything queued on the handler first keeps at most one pending report.
            controller.handler.removeCallbacksAndMessages(null);
            controller.handler.postDelayed(controller.reportRunnable, 10000L);
            return;
        }
    }
}
