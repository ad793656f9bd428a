/*
 * Uploads an avatar off the main thread. doInBackground builds a multipart POST from params[0] as
 * the uid and the file at params[1]. It wraps the entity so that every write reports the share of
 * the file's length sent, then parses the JSON answer into a TMsg. onPreExecute, onProgressUpdate
 * and onPostExecute forward to the TaskCallback on the main thread, so the callback must be set
 * before execute to hear onPreExecute.
 */
package com.elnoren.mobile.login;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.UrlConstants;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Uploads a new avatar {uid, file path} as multipart (fields "uid" and "file") to
 * UrlConstants.UPLOAD_HEAD_PIC_URL, telling the listener the percentage sent (onUpdateProgress)
 * and then a TMsg whose msg is the avatar's new URL ({"result":1,"msg":url} or
 * {"result":0,"errorMsg":...}).
 */
public class AvatarUpdateTask extends AsyncTask<String, Integer, TMsg<String>> {

    private final Context context;
    private TaskCallback listener;

    public AvatarUpdateTask(Context context) {
        // Only the application context is kept, so a running upload holds no activity.
        this.context = context.getApplicationContext();
    }

    public void setTaskListener(TaskCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    protected TMsg<String> doInBackground(String... params) {
        File file = new File(params[1]);
        // The file's length is the progress denominator. The multipart headers and the uid field
        // are counted in sent as well, and the cap at 100 absorbs the excess.
        final long total = file.length();
        HttpPost post = new HttpPost(UrlConstants.UPLOAD_HEAD_PIC_URL);
        HttpEntity body = MultipartEntityBuilder.create()
                .addTextBody("uid", params[0], ContentType.create("text/plain", "UTF-8"))
                .addBinaryBody("file", file).build();
        post.setEntity(new HttpEntityWrapper(body) {
            @Override
            public void writeTo(OutputStream out) throws IOException {
                super.writeTo(new FilterOutputStream(out) {
                    private long sent;

                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        out.write(b, off, len);
                        sent += len;
                        // Example: 30,000 of 120,000 bytes gives 25. An empty or missing file
                        // (length 0) reports 100 on the first write.
                        publishProgress((int) Math.min(100, total > 0 ? sent * 100 / total : 100));
                    }
                });
            }
        });
        // HttpClients.createSystem() needs SSL classes that android-all holds in older forms.
        CloseableHttpClient client = new DefaultHttpClient();
        ((DefaultHttpClient) client).setRoutePlanner(new SystemDefaultRoutePlanner(null));
        try {
            // A body that is not JSON throws here and, like a network failure, becomes the error
            // result below.
            HttpResponse response = client.execute(post);
            JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
            TMsg<String> msg = new TMsg<String>();
            msg.setResult(json.optInt("result"));
            // A missing msg stays null, and a missing errorMsg falls back to the default failure
            // text.
            msg.setMsg(json.optString("msg", null));
            msg.setErrorMsg(json.optString("errorMsg", "上传头像失败"));
            return msg;
        } catch (Exception e) {
            return TMsg.generateErrorResult(context, e, "上传头像失败");
        } finally {
            try {
                // The client is closed on every path, including after an exception.
                client.close();
            } catch (IOException e) {
                // nothing left to release
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onUpdateProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(TMsg<String> result) {
        if (listener != null) {
            listener.onPostExecute(result);
        }
    }
}
