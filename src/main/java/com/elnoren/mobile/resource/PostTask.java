/*
 * Executes once through start(url). doInBackground posts params to the first URL. onPostExecute
 * runs on the main thread and shows a toast only when something went wrong.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.os.AsyncTask;

import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts a shelf change (its parameters) to the server in the background; a refusal is shown with
 * the server's message.
 */
public class PostTask extends AsyncTask<String, Void, String> {
    private final Context context;
    /**
     * Starts empty, so a task started without setParams posts no parameters. setParams has to come
     * before start, because doInBackground reads this field.
     */
    private List<NameValuePair> params = new ArrayList<NameValuePair>();

    public PostTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    public void start(String url) {
        // An AsyncTask executes only once, so each post needs a new PostTask.
        execute(url);
    }

    @Override
    protected String doInBackground(String... urls) {
        // With no URL the body is null, which onPostExecute treats like an empty reply.
        return urls == null || urls.length == 0 ? null : HttpRequestUtils.post(urls[0], params);
    }

    @Override
    protected void onPostExecute(String body) {
        String message = null;
        // An empty or null body shows the first fixed text, and a body that isn't JSON shows the
        // second. A result other than 1 shows errorMsg, and nothing appears when errorMsg is
        // empty.
        if (StringUtils.isEmpty(body)) {
            message = "网络异常";
        } else {
            try {
                JSONObject json = new JSONObject(body);
                if (json.optInt("result") != 1) {
                    message = json.optString("errorMsg");
                }
            } catch (Exception e) {
                message = "数据解析错误";
            }
        }
        if (!StringUtils.isEmpty(message)) {
            ToastUtils.showText(context, message);
        }
    }
}
