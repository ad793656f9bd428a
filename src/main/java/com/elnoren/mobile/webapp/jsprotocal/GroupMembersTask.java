/*
 * Fetches a chat group's member list off the main thread and replies to the page with it.
 * doInBackground uses the cached group when it has members; otherwise it loads the group from the
 * server and caches it. onPostExecute builds a JSON object of the group id and user list. It sends
 * that object through the owning protocol's web client under its client key.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.os.AsyncTask;

import com.elnoren.mobile.chat.manager.ChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GroupMembersTask extends AsyncTask<Void, Void, List<String>> {
    final GroupPersonsProtocol owner;
    final String groupId;

    GroupMembersTask(GroupPersonsProtocol owner, String groupId) {
        this.owner = owner;
        this.groupId = groupId;
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        EMGroup emGroup = ChatManager.getGroup(groupId);
        List<String> members;
        if (emGroup != null) {
            members = emGroup.getMembers();
            if (!(members == null || members.isEmpty())) {
                return members;
            }
        }
        // Reached when there is no cached group or its member list is null or empty. An
        // EaseMobException leaves members null.
        try {
            emGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
            ChatManager.saveGroup(emGroup);
            members = emGroup.getMembers();
        } catch (EaseMobException e) {
            members = null;
            e.printStackTrace();
        }
        return members;
    }

    @Override
    protected void onPostExecute(List<String> members) {
        JSONObject result = new JSONObject();
        try {
            // The reply keys are "grouid" and "users", as written here, which differ from the
            // "groupid" key read from the request.
            result.put("grouid", groupId);
            result.put("users", new JSONArray(members));
            String resultStr = result.toString();
            owner.webClient.replyJs(owner.clientKey, resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
