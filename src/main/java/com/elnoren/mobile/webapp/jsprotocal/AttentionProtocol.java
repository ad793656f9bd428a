/*
 * execute checks uid, builds the URL from the target uid, the signed-in uid and the attention
 * flag, then starts AttentionTask. The task GETs that URL off the main thread. Back on the main
 * thread, it merges the server's result and errorMsg with the requested uid and attention into the
 * reply.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.os.AsyncTask;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

/**
 * 关注: {"uid", "attention": 1|0} follows (or stops following) that user for the signed-in user;
 * the page hears {"uid", "attention", "result": 1|0, "errorMsg"}.
 */
public class AttentionProtocol extends JsProtocolBase {

    public AttentionProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_ATTENTION";
    }

    @Override
    public void execute(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String uid = json.optString("uid");
            if (StringUtils.isBlank(uid)) {
                return;
            }
            // Defaults to 1 when the key is absent, so {"uid":"42"} alone asks to follow.
            int attention = json.optInt("attention", 1);
            String url = UrlBuilder.getAttentionUrl(uid, LoginManager.getInstance(activity).getUid(), attention);
            new AttentionTask(uid, attention).execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries uid and attention into onPostExecute, so the reply can echo what was asked even when
     * the server says nothing.
     */
    private class AttentionTask extends AsyncTask<String, Void, String> {
        private final String uid;
        private final int attention;

        AttentionTask(String uid, int attention) {
            this.uid = uid;
            this.attention = attention;
        }

        @Override
        protected String doInBackground(String... urls) {
            return HttpRequestUtils.get(urls[0]);
        }

        @Override
        protected void onPostExecute(String answer) {
            try {
                // A null answer (the request failed) becomes an empty object, so result reads 0
                // and errorMsg falls back to "网络连接失败". A server answer without errorMsg gives "".
                // An answer that is not JSON throws, and then no reply is sent.
                JSONObject result = answer == null ? new JSONObject() : new JSONObject(answer);
                JSONObject reply = new JSONObject();
                reply.put("uid", uid);
                reply.put("attention", attention);
                reply.put("result", result.optInt("result"));
                reply.put("errorMsg", result.optString("errorMsg", answer == null ? "网络连接失败" : ""));
                replyToBridge(reply.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
