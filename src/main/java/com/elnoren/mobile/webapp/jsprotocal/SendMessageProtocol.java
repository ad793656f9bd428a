/*
 * Builds an smsto: uri from the phone number, puts the content in "sms_body", and hands both to
 * whichever app handles ACTION_SENDTO. Nothing is sent until the user sends it there, and the page
 * gets no reply.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 发短信: {"phone", "content"} opens the messaging app with the text written to the number.
 */
public class SendMessageProtocol extends JsProtocolBase {

    public SendMessageProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_SEND_MESSAGE";
    }

    @Override
    public void execute(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // Uri.encode escapes the number so it stays one part of the uri. For example, "+86
            // 123" becomes "%2B86%20123". A missing phone gives "smsto:" with no number.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(json.optString("phone"))));
            intent.putExtra("sms_body", json.optString("content"));
            // If no app handles the intent, the thrown exception is caught by the handler below
            // and printed.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
