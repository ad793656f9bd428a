/*
 * Works in two steps. execute stores friendid and starts ValidateFriendActivity for a result. The
 * host must forward onActivityResult here, which replies with the stored id and 1 only for
 * RESULT_OK. A blank friendid or malformed JSON sends nothing.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

/**
 * 加好友: {"friendid", "friendPid", "name"} opens the friend request screen for that person; the
 * page hears {"friendid", "result": 1} once the request was sent, 0 otherwise.
 */
public class AddFriendProtocol extends JsProtocolBase {

    /**
     * Request code that marks the result as belonging to this protocol. It must differ from the
     * codes of the other protocols in the same host, since onActivityResult filters on it alone.
     */
    private static final int REQUEST_ADD_FRIEND = 0xff6e;

    /**
     * Kept between execute and onActivityResult. A second call before the first result arrives
     * overwrites it, so the reply then carries the later id.
     */
    private String friendId;

    public AddFriendProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_ADD_FRIEND";
    }

    @Override
    public void execute(String data) {
        try {
            JSONObject json = new JSONObject(data);
            friendId = json.optString("friendid");
            if (StringUtils.isBlank(friendId)) {
                return;
            }
            Intent intent = new Intent(activity, ValidateFriendActivity.class);
            intent.putExtra("friendid", friendId);
            intent.putExtra("friendPid", json.optString("friendPid"));
            intent.putExtra("name", json.optString("name"));
            intent.putExtra("removeFriend", false);
            activity.startActivityForResult(intent, REQUEST_ADD_FRIEND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADD_FRIEND) {
            try {
                JSONObject reply = new JSONObject();
                reply.put("friendid", friendId);
                reply.put("result", resultCode == Activity.RESULT_OK ? 1 : 0);
                replyToBridge(reply.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
