/*
 * Reads the group ids and name from the page's JSON and hands them to GroupDetailLauncher. Parse
 * errors are only logged.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

/**
 * 打开小组: {"GroupId", "Groupbbsid", "name"} opens the group's topic list.
 */
public class OpenGroupProtocol extends JsProtocolBase {

    public OpenGroupProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_GROUP";
    }

    @Override
    public void execute(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String groupId = json.optString("GroupId");
            String bbsId = json.optString("Groupbbsid");
            // Either id is enough: {"Groupbbsid":"b"} still opens, with groupId passed as an empty
            // string. Nothing happens only when both ids are empty, and the keys are
            // case-sensitive.
            if (!StringUtils.isEmpty(groupId) || !StringUtils.isEmpty(bbsId)) {
                GroupDetailLauncher.open(activity, groupId, bbsId, json.optString("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
