/*
 * Opens a topic's body screen from the page's JSON and refreshes the page when that screen
 * returns. execute reads GroupId, Groupbbsid and TopicId and starts TopicBodyActivity for a result
 * under topicRequestCode. onActivityResult answers a RESULT_OK under that code by firing the
 * page's CLIENT_REFRESH_EVENT callback.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtil;

import org.json.JSONObject;

/**
 * 打开话题相应界面
 */
public class OpenTopicProtocol extends JsProtocolBase {

    /**
     * The value fits in 16 bits, so it can serve as an activity request code.
     */
    public static final int topicRequestCode = 0xff99;

    private Activity activity;

    public OpenTopicProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_TOPIC";
        this.activity = activity;
    }

    @Override
    public void execute(String data) {
        if (!StringUtil.isEmpty(data)) {
            try {
                // The keys are case-sensitive. A missing TopicId reads as 0, and missing group ids
                // read as empty strings.
                JSONObject json = new JSONObject(data);
                String groupId = json.optString("GroupId");
                String groupBBSId = json.optString("Groupbbsid");
                int topicId = json.optInt("TopicId");
                Intent intent = new Intent(activity, TopicBodyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from", 4);
                bundle.putString("groupId", groupId);
                bundle.putString("groupBBSId", groupBBSId);
                bundle.putInt("topicId", topicId);
                intent.putExtra("args", bundle);
                activity.startActivityForResult(intent, topicRequestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results under other request codes pass through untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == topicRequestCode) {
                this.webClient.notifyJsCallback("CLIENT_REFRESH_EVENT");
            }
        }
    }
}
