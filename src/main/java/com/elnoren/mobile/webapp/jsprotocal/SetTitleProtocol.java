/*
 * Stores the title on the WebClient and also writes it into the tvTitle view when the activity's
 * layout has one. A missing "title" gives "", which clears the shown title. Invalid JSON changes
 * neither.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.widget.TextView;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 设置标题: {"title": ...} becomes the page's title in the viewer's title bar.
 */
public class SetTitleProtocol extends JsProtocolBase {

    public SetTitleProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_SET_TITLE";
    }

    @Override
    public void execute(String data) {
        try {
            String title = new JSONObject(data).optString("title");
            webClient.setCurrentTitle(title);
            // The id comes from io.vov.vitamio.R. findViewById returns null when the current
            // layout lacks that id, hence the null check.
            TextView titleView = (TextView) activity.findViewById(io.vov.vitamio.R.id.tvTitle);
            if (titleView != null) {
                titleView.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
