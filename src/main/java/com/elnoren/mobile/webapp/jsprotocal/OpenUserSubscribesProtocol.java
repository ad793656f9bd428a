/*
 * Opens another user's subscriptions page from page JSON of the form
 * {"userInfo":{"uid":...,"realName":...}}, always in a ContainerFragmentActivity hosting
 * SubscripeTabFragment. Unlike OpenSubscribesProtocol, it makes no check for the logged-in user
 * and passes only the uid.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.resource.ui.SubscripeTabFragment;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtil;

import org.json.JSONObject;

/**
 * 打开自己或他人的订阅号
 */
public class OpenUserSubscribesProtocol extends JsProtocolBase {

    private Activity activity;

    public OpenUserSubscribesProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        this.activity = activity;
        clientName = "CLIENT_USER_SUBSCRIBES";
    }

    public void execute(String data) {
        if (!StringUtil.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                // A missing userInfo object leaves this null, so the next line throws and the
                // catch only logs; nothing opens. A missing uid or realName arrives as an empty
                // string.
                JSONObject userInfoJson = json.optJSONObject("userInfo");
                openUserContainer(userInfoJson.optString("uid"), userInfoJson.optString("realName"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openUserContainer(String uid, String realName) {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", SubscripeTabFragment.class
                .getName());
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("name", realName);
        intent.putExtra("data", bundle);
        activity.startActivity(intent);
    }
}
