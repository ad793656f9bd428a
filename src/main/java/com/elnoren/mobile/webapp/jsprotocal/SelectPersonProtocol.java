/*
 * Opens the group-member picker in single-person mode with an empty starting selection. On a
 * RESULT_OK result with this request code, only the first entry of the returned "selectedItems"
 * list is used. It is serialized with Gson and parsed back into a JSONObject. A missing or empty
 * list sends no reply.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.group.ui.AddGroupMemberActivity;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 选人: opens the contacts to pick one person; the page hears {"person": the person's JSON}.
 */
public class SelectPersonProtocol extends JsProtocolBase {

    /**
     * Request code matched in onActivityResult to tell this picker's result apart.
     */
    private static final int REQUEST_SELECT_PERSON = 0xff74;

    public SelectPersonProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_SELECT_PERSON";
    }

    @Override
    public void execute(String data) {
        Intent intent = new Intent(activity, AddGroupMemberActivity.class);
        Bundle bundle = new Bundle();
        // An empty list is the starting selection; the result comes back under the same
        // "selectedItems" key.
        bundle.putParcelableArrayList("selectedItems", new ArrayList<ContactPersonInfo>());
        // Both this flag and the single-person choose mode limit the picker to one person.
        bundle.putBoolean("onlyChoicePerson", true);
        bundle.putInt(CommonConstants.CHOOSE_MODE_KEY, CommonConstants.CHOOSE_MODE_SINGLE_PERSON);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, REQUEST_SELECT_PERSON);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_PERSON && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<ContactPersonInfo> selected = data.getParcelableArrayListExtra("selectedItems");
            if (selected != null && !selected.isEmpty()) {
                try {
                    JSONObject reply = new JSONObject();
                    // Parsing Gson's text back into a JSONObject makes "person" a nested object
                    // rather than a quoted string. A failure in either step is caught, and no
                    // reply is sent.
                    reply.put("person", new JSONObject(JsonHelper.getGson().toJson(selected.get(0))));
                    replyToBridge(reply.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
