/*
 * Runnable that posts a notice's JSON, built by the activity from the key given at construction,
 * to the send-notice page URL together with the current user's puid; the server reply is
 * discarded.
 */
package com.elnoren.mobile.notify.ui;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.util.HttpRequestUtils;

class NoticeDataUploader implements Runnable {

    final CreateNoticeActivity activity;
    final String data;

    NoticeDataUploader(CreateNoticeActivity activity, String key) {
        this.activity = activity;
        this.data = key;
    }

    @Override
    public void run() {
        String json = activity.buildNoticeJson(data);
        // A null JSON string is sent as an empty data value, so the parameter is always present.
        if (json == null) {
            json = "";
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("puid", activity.currentUser.getPuid()));
        params.add(new BasicNameValuePair("data", json));
        HttpRequestUtils.post(UrlBuilder.sendNoticePageUrl(), params);
    }

}
