/*
 * Answers the page's request for a chat group's members. handleRequest reads "groupid" from the
 * JSON params and starts a GroupMembersTask, which replies asynchronously. Empty params, an empty
 * id or unparsable JSON produce no reply.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class GroupPersonsProtocol extends JsProtocolBase {
    /**
     * Static, so every instance shares one worker thread, and member lookups run one at a time in
     * submission order.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();

    public GroupPersonsProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientKey = "CLIENT_GET_IMGROUP_PERSONS";
    }

    @Override
    public void handleRequest(String params) {
        if (StringUtils.isEmpty(params)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            String groupId = jsonObject.optString("groupid");
            if (!StringUtils.isEmpty(groupId)) {
                new GroupMembersTask(this, groupId).executeOnExecutor(executor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
