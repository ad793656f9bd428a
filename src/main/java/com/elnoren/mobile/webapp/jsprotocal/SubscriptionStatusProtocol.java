/*
 * Tells the page whether an app is subscribed. checkAndReply parses the params and looks the app
 * up by appid or, failing that, by appurl. It adds a 0 or 1 status to the same JSON object and
 * sends it back. isSubscribed checks each database name from RssDbManager and stops at the first
 * one that holds a match.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.app.db.AppInfoDao;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查指定的公众号是否已经订阅
 */
public class SubscriptionStatusProtocol extends JsProtocolBase {

    public SubscriptionStatusProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientKey = "CLIENT_APP_SUBSCRIPTION_STATUS";
    }

    @Override
    public void handleRequest(String params) {
        checkAndReply(params);
    }

    public void checkAndReply(String params) {
        if (StringUtils.isEmpty(params)) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // appid wins when present. appurl is read only when appid is empty, and when neither is
        // present no reply is sent.
        String appId = json.optString("appid");
        boolean isSubscribed;
        if (StringUtils.isEmpty(appId)) {
            String appUrl = json.optString("appurl");
            if (StringUtils.isEmpty(appUrl)) {
                return;
            }
            isSubscribed = isSubscribed(appUrl, false);
        } else {
            isSubscribed = isSubscribed(appId, true);
        }

        try {
            // The request object is reused as the reply, so every field the page sent is echoed
            // back. Example: a subscribed {"appid":"a1"} gives {"appid":"a1","status":1}.
            json.put("status", isSubscribed ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        sendReply(getReplyTarget(), json.toString());
    }

    public boolean isSubscribed(String id, boolean isId) {
        boolean isSub = false;

        com.elnoren.mobile.rss.db.RssDbManager accountUtils = com.elnoren.mobile.rss.db.RssDbManager.getInstance(activity);
        List<String> dbNames = accountUtils.getDbNames();
        // No database names means not subscribed. This is checked before the user is looked up.
        if (dbNames == null || dbNames.isEmpty()) {
            return false;
        }

        UserInfo user = LoginManager.getInstance(getContext()).getUserInfo();

        for (String dbName : dbNames) {
            AppInfoDao infoDao = AppInfoDao.getInstance(getContext(), dbName);
            // isId chooses containsAppId over containsAppUrl. Both limit the match to the current
            // user's id and unit id.
            isSub = isId ? infoDao.containsAppId(id, user.getId(), user.getUnitId()) : infoDao.containsAppUrl(id, user.getId(), user.getUnitId());
            if (isSub) {
                break;
            }
        }

        return isSub;
    }
}
