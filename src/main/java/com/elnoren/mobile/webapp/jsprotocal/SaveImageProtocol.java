/*
 * For a non-empty url, starts a background task that picks a file name in the "elnoren" folder
 * under the public pictures directory and downloads into it. The task returns the file, or null on
 * failure. Back on the main thread, onPostExecute tells the media scanner, shows a toast and
 * replies to the page. Invalid JSON or an empty url starts no task and sends no reply.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.fanzhou.ui.WebClient;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * 保存图片: {"url"} is downloaded into the pictures folder and shown to the gallery; the page
 * hears {"result": 1, "path"} or {"result": 0}.
 */
public class SaveImageProtocol extends JsProtocolBase {

    public SaveImageProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_SAVE_IMAGE";
    }

    @Override
    public void execute(String data) {
        try {
            String url = new JSONObject(data).optString("url");
            if (!StringUtils.isEmpty(url)) {
                new SaveTask().execute(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AsyncTask runs doInBackground off the main thread and onPostExecute on it. That is why the
     * toast, the broadcast and the bridge reply all sit in onPostExecute.
     */
    private class SaveTask extends AsyncTask<String, Void, File> {

        @Override
        protected File doInBackground(String... urls) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "elnoren");
            String name = Uri.parse(urls[0]).getLastPathSegment();
            if (name == null || !name.matches("[\\w.-]+")) {
                name = System.currentTimeMillis() + ".jpg";
            }
            File file = new File(dir, name);
            // Creates the folder and any missing parents before the download. It returns false
            // when the folder already exists, and that result is not used.
            dir.mkdirs();
            // Success is measured by download returning more than 0. Zero or a negative value
            // gives null, which becomes the failure reply.
            return HttpRequestUtils.download(urls[0], file) > 0 ? file : null;
        }

        @Override
        protected void onPostExecute(File file) {
            try {
                JSONObject reply = new JSONObject();
                if (file != null) {
                    // Asks the media scanner to index the new file so gallery apps can list it.
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    ToastUtils.showText(activity, "图片已保存到" + file.getParent());
                    reply.put("result", 1);
                    reply.put("path", file.getAbsolutePath());
                } else {
                    ToastUtils.showText(activity, "图片保存失败");
                    reply.put("result", 0);
                }
                // A reply is sent on both the success and the failure path.
                replyToBridge(reply.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
