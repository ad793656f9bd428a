/*
 * Reads url and title and starts AudioPlayerActivity3 with them as extras. A missing or empty url,
 * or malformed JSON, does nothing, and no reply is ever sent.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.video.player.AudioPlayerActivity3;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

/**
 * 播放音频: {"url", "title"} plays the audio in the player screen.
 */
public class AudioPlayerProtocol extends JsProtocolBase {

    public AudioPlayerProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_AUDIO_PLAYER";
    }

    @Override
    public void execute(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String url = json.optString("url");
            if (!StringUtils.isEmpty(url)) {
                Intent intent = new Intent(activity, AudioPlayerActivity3.class);
                intent.putExtra("url", url);
                // A missing title is passed as "" rather than null, since optString falls back to
                // an empty string.
                intent.putExtra("title", json.optString("title"));
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
