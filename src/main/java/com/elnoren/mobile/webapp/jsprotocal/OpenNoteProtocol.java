/*
 * Reads noteCid from the page's JSON and starts the note screen with it. A missing or empty id
 * starts nothing, and bad JSON is only logged.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

/**
 * 打开笔记: {"noteCid"} shows the note.
 */
public class OpenNoteProtocol extends JsProtocolBase {

    public OpenNoteProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_NOTE";
    }

    @Override
    public void execute(String data) {
        try {
            String noteCid = new JSONObject(data).optString("noteCid");
            if (!StringUtils.isEmpty(noteCid)) {
                Intent intent = new Intent(activity, ShowNoteActivity.class);
                // The page's noteCid is passed as a string under the extra key noteId.
                intent.putExtra("noteId", noteCid);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
