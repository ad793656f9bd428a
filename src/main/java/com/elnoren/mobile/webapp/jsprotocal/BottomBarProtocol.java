/*
 * Rebuilds the fragment's bottom container on every call. Old buttons are removed first, then one
 * equally wide Button is added per item, and each calls webClient.executeOption with its own
 * option string. A missing container ends the call quietly; a show value other than 1, or an empty
 * button list, hides the bar.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.ui.WebClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 底部按钮栏: {"show": 1, "buttons": [{"title", "option"}]} puts a bar of buttons under the page,
 * each running its option in the page when pressed; {"show": 0} takes the bar away.
 */
public class BottomBarProtocol extends JsProtocolBase {

    private final WebAppViewerFragment fragment;

    public BottomBarProtocol(Activity activity, WebAppViewerFragment fragment, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_BOTTOM_BAR";
        this.fragment = fragment;
    }

    @Override
    public void execute(String data) {
        LinearLayout bar = fragment.getBottomContainer();
        if (bar == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            // Clearing happens before the show check, so a hide call also drops the old buttons,
            // and a new list replaces the old one instead of adding to it.
            bar.removeAllViews();
            JSONArray buttons = json.optJSONArray("buttons");
            if (json.optInt("show") != 1 || buttons == null || buttons.length() == 0) {
                bar.setVisibility(View.GONE);
                return;
            }
            for (int i = 0; i < buttons.length(); i++) {
                JSONObject item = buttons.optJSONObject(i);
                if (item == null) {
                    // Entries that are not objects are skipped without a button.
                    continue;
                }
                Button button = new Button(activity);
                button.setText(item.optString("title"));
                // Each listener captures its own final copy, so every button runs the option of
                // its own item.
                final String option = item.optString("option");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webClient.executeOption(option);
                    }
                });
                // Width 0 with weight 1 splits the bar evenly; for example, three buttons each
                // take a third.
                bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
            bar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
