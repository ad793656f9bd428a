/*
 * Opens the native video player for CLIENT_VIDEO_PLAYER requests and passes the page's JSON
 * unchanged as the video list.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.video.player.SsvideoPlayerActivity;
import com.fanzhou.ui.WebClient;

public class VideoPlayerBridge extends JsProtocolBase {

    public VideoPlayerBridge(Activity activity, WebClient webClient) {
        super(activity, webClient);
        this.bridgeName = "CLIENT_VIDEO_PLAYER";
    }

    @Override
    public void handleRequest(String jsonVideoInfo) {
        startVideoPlayer(jsonVideoInfo);
    }

    private void startVideoPlayer(String jsonVideoInfo) {
        // The JSON is not parsed here. The player receives it as videoListString, together with
        // fixed values for type, tracing, module and source.
        Intent intent = new Intent(getActivity(), SsvideoPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("videoType", 1);
        bundle.putBoolean("canTraceAfter", true);
        bundle.putInt("moduleId", 6);
        bundle.putString("from", "webapp");
        bundle.putString("videoListString", jsonVideoInfo);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

}
