/*
 * Reads url and title from the page's JSON and starts the player screen with both as extras. An
 * empty url starts nothing, a missing title is sent as an empty string, and bad JSON is only
 * logged.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.video.player.SsvideoPlayerActivity;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

/**
 * 播放视频: {"url", "title"} plays the one video in the player screen.
 */
public class OpenVideoProtocol extends JsProtocolBase {

    public OpenVideoProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_VIDEO";
    }

    @Override
    public void execute(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String url = json.optString("url");
            if (!StringUtils.isEmpty(url)) {
                Intent intent = new Intent(activity, SsvideoPlayerActivity.class);
                // The url is handed over unchanged; no check of its scheme or format happens here.
                intent.putExtra("url", url);
                intent.putExtra("title", json.optString("title"));
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
