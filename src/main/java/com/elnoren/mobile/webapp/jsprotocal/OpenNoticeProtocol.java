/*
 * Reads noticeId as an integer and starts the notice screen with it. Nothing is sent back to the
 * page, and bad JSON is only logged.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.notify.ui.NoticeBodyActivity;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 打开通知: {"noticeId"} shows the notice.
 */
public class OpenNoticeProtocol extends JsProtocolBase {

    public OpenNoticeProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_NOTICE";
    }

    @Override
    public void execute(String data) {
        try {
            int noticeId = new JSONObject(data).optInt("noticeId");
            // optInt gives 0 for a missing or unparsable id and converts numeric strings. So
            // {"noticeId":"12"} opens notice 12, while {} or a negative id opens nothing.
            if (noticeId > 0) {
                Intent intent = new Intent(activity, NoticeBodyActivity.class);
                intent.putExtra("noticeId", noticeId);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
