/*
 * Opens a user's subscriptions page from the page's JSON of uid, puid and uname. openUserPage
 * compares the ids with the logged-in user. A match on either id opens the user's own
 * ResourceActivity with a back button; otherwise it opens a ContainerFragmentActivity hosting
 * SubscripeTabFragment for that user.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.ResourceActivity;
import com.elnoren.mobile.resource.ui.SubscripeTabFragment;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtil;

import org.json.JSONObject;

public class OpenSubscribesProtocol extends JsProtocolBase {

    public OpenSubscribesProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_SUBS";
    }

    public void execute(String data) {
        try {
            if (!StringUtil.isEmpty(data)) {
                JSONObject json = new JSONObject(data);
                // optString returns an empty string for a missing key, so absent fields arrive as
                // empty strings.
                openUserPage(json.optString("uid"), json.optString("puid"), json.optString("uname"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openUserPage(String uid, String puid, String uname) {
        String mUuid = LoginManager.getInstance(activity).getUid();
        String mPuid = AvatarUrlBuilder.getPuid(activity);
        // A match on either id is enough. For example, uid 5 against a logged-in uid 7 still
        // counts as the current user if the puid matches.
        boolean isCurrentUser = StringUtil.isEqual(uid, mUuid) || StringUtil.isEqual(puid, mPuid);
        if (isCurrentUser) {
            Intent intent = new Intent(activity, ResourceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowBackBtn", true);
            intent.putExtra("args", bundle);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, ContainerFragmentActivity.class);
            intent.putExtra("class", SubscripeTabFragment.class
                    .getName());
            Bundle bundle = new Bundle();
            // uid wins when both ids are given. For example, an empty uid with puid p1 puts only
            // puid p1 in the bundle.
            if (!StringUtil.isEmpty(uid)) {
                bundle.putString("uid", uid);
            } else {
                bundle.putString("puid", puid);
            }
            bundle.putString("name", uname);
            intent.putExtra("data", bundle);
            activity.startActivity(intent);
        }
    }

}
