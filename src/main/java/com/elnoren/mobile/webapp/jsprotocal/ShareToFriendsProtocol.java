/*
 * Copies four fields from the page's JSON into an AttWebPage, wraps it in a SourceData with source
 * type 25, and hands it to ForwardHelper. ForwardHelper takes the user through choosing
 * recipients. Missing fields become "" through optString. Invalid JSON is printed and shares
 * nothing. The page never gets a reply.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.note.bean.AttWebPage;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 分享给好友: {"title", "url", "content", "imgUrl"} is forwarded as a web page to the friends,
 * groups or chats the user picks.
 */
public class ShareToFriendsProtocol extends JsProtocolBase {

    public ShareToFriendsProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_SHARE_TO_FRIENDS";
    }

    @Override
    public void execute(String data) {
        try {
            JSONObject json = new JSONObject(data);
            AttWebPage webPage = new AttWebPage();
            webPage.setTitle(json.optString("title"));
            webPage.setUrl(json.optString("url"));
            webPage.setContent(json.optString("content"));
            // The page's "imgUrl" is stored as the web page's logo.
            webPage.setLogo(json.optString("imgUrl"));
            SourceData sourceData = new SourceData();
            sourceData.setSourceType(25);
            sourceData.setAttWebPage(webPage);
            // Control passes to the forward flow from here; this protocol keeps no state about the
            // share.
            ForwardHelper.forwardData(activity, sourceData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
