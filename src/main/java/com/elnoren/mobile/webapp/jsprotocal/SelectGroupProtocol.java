/*
 * Registers itself as the listener on the GroupSelector singleton, then opens single selection.
 * onGroupsSelected unregisters first and replies with the id, bbsid and name of every group it
 * receives. onRelease clears the listener only while it still points here, so a newer protocol's
 * registration is not wiped.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupSelector;
import com.fanzhou.ui.WebClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 选择小组: opens the group selector for one group; the page hears {"groups": [{"id", "bbsid",
 * "name"}]}.
 */
public class SelectGroupProtocol extends JsProtocolBase implements GroupSelector.SelectionCallback {

    public SelectGroupProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_SELECT_GROUP";
    }

    @Override
    public void execute(String data) {
        // The listener is set before opening, so it is in place when the selector reports.
        GroupSelector.getInstance().setListener(this);
        GroupSelector.openSingleSelect(activity, null);
    }

    @Override
    public void onGroupsSelected(List<Group> groups) {
        // Unregistering first means later selections started elsewhere don't reach this instance.
        GroupSelector.getInstance().clearListener();
        try {
            JSONArray array = new JSONArray();
            // An empty list replies {"groups": []}. A null list throws, is caught, and sends
            // nothing.
            for (Group group : groups) {
                JSONObject item = new JSONObject();
                item.put("id", group.getId());
                item.put("bbsid", group.getBbsid());
                item.put("name", group.getName());
                array.put(item);
            }
            JSONObject reply = new JSONObject();
            reply.put("groups", array);
            replyToBridge(reply.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRelease() {
        // The identity check keeps a listener that another protocol set after this one.
        if (GroupSelector.getInstance().getListener() == this) {
            GroupSelector.getInstance().clearListener();
        }
    }
}
