/*
 * Opens TopicImageViewerActivity on the images a page lists, starting at the index it names. The
 * input looks like {"showIndex":1,"imageUrls":[{"imageUrl":...}]}. The URLs are gathered in order
 * and passed with showIndex as the offset.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.ui.TopicImageViewerActivity;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预览图片
 */
public class PreviewImagesProtocol extends JsProtocolBase {

    public PreviewImagesProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_PREVIEW_IMAGES";
    }

    public void execute(String data) {
        if (!StringUtil.isBlank(data)) {
            ArrayList<String> imageUrlLis = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(data);
                // A missing showIndex reads as 0, and the value is passed on without being checked
                // against the list size.
                int offset = json.optInt("showIndex");
                JSONArray jsonArr = json.optJSONArray("imageUrls");
                // A missing imageUrls array, or an entry that is not an object, throws; the catch
                // only logs, so nothing opens.
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject itemJson = jsonArr.optJSONObject(i);
                    imageUrlLis.add(itemJson.optString("imageUrl"));
                }
                // An empty array opens nothing.
                if (!imageUrlLis.isEmpty()) {
                    Intent intent = new Intent(activity, TopicImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("imageUrlList", imageUrlLis);
                    bundle.putInt("offset", offset);
                    intent.putExtra("args", bundle);
                    activity.startActivity(intent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
