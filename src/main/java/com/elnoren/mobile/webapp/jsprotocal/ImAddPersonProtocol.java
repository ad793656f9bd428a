/*
 * Joins the current user to a chat group named by the page and reports the outcome. handleRequest
 * validates groupId and starts JoinGroupTask. The task joins on a background thread, then
 * refetches and caches the group. Back on the main thread, it opens the chat screen and replies
 * result 1 on success, or replies 0 on failure. Parse errors and a missing id reply 0 at once.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入群组
 */
public class ImAddPersonProtocol extends JsProtocolBase {

    private WebClient webClient;

    public ImAddPersonProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientKey = "CLIENT_IM_ADD_PERSON_TO_GROUP";
        this.webClient = webClient;
    }

    @Override
    public void handleRequest(String params) {

        try {
            JSONObject json = new JSONObject(params);
            String groupId = json.optString("groupId");
            if (StringUtils.isEmpty(groupId)) {
                // Thrown only to reach the catch below, so an empty groupId gets the same result-0
                // reply as malformed JSON.
                throw new Exception("groupId is null");
            }

            new JoinGroupTask().execute(groupId);
        } catch (Exception e) {
            e.printStackTrace();

            JSONObject result = new JSONObject();
            try {
                // The failure reply holds only result 0, with no message.
                result.put("result", 0);
                webClient.replyJs(clientKey, result.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }


    private class JoinGroupTask extends AsyncTask<String, Void, EMGroup> {

        @Override
        protected EMGroup doInBackground(String... params) {
            EMGroup emGroup = null;
            try {
                // An EaseMobException from either the join or the fetch yields null, reported as
                // result 0. A join that succeeds but whose fetch fails is also reported as 0.
                EMGroupManager.getInstance().joinGroup(params[0]);
                emGroup = EMGroupManager.getInstance().getGroupFromServer(params[0]);
                ChatManager.saveGroup(emGroup);
            } catch (EaseMobException e) {
                e.printStackTrace();
                emGroup = null;
            }
            return emGroup;
        }

        @Override
        protected void onPostExecute(EMGroup emGroup) {
            reportResult(emGroup);
        }

        protected void reportResult(EMGroup result) {
            int joinResult = 0;
            // A non-null group counts as success. The chat screen opens, with the group id in the
            // "imGroupName" extra, before the reply is sent.
            if (result != null) {
                joinResult = 1;
                Intent intent = new Intent(activity, ChattingActivity.class);
                intent.putExtra("imGroupName", result.getGroupId());
                activity.startActivity(intent);
            }
            JSONObject data = new JSONObject();
            try {
                data.put("result", joinResult);
                webClient.replyJs(clientKey, data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
