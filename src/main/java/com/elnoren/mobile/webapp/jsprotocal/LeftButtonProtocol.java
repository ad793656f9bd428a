/*
 * Lets the page replace the title bar's back button with a custom icon. handleRequest reads show,
 * option and an icon object from the JSON. With show 1 and an icon, it hides the back button,
 * loads the Android icon and wires its click to run the option through the web client. Otherwise
 * it restores the back button. In both cases it tells the viewer fragment that back handling is
 * set.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.core.R;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.ImageDisplayUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LeftButtonProtocol extends JsProtocolBase {
    private WebAppViewerFragment viewerFragment;
    private ImageView leftOperIcon;
    private Button backButton;

    public LeftButtonProtocol(Activity activity, View root, WebClient webClient, WebAppViewerFragment viewerFragment) {
        super(activity, webClient);
        leftOperIcon = (ImageView) root.findViewById(R.id.ivLeftOper);
        backButton = (Button) root.findViewById(R.id.btnBack);
        clientKey = "CLIENT_CUSTOM_LEFTBTN";
        this.viewerFragment = viewerFragment;
    }

    @Override
    public void handleRequest(String params) {
        try {
            JSONObject json = new JSONObject(params);
            // optInt returns 0 when "show" is absent, so the icon appears only when show is
            // exactly 1 and an icon object is present.
            int show = json.optInt("show");
            String option = json.optString("option");
            JSONObject icon = json.optJSONObject("icon");

            if (icon != null && show == 1) {
                JSONObject androidJson = icon.getJSONObject("android");
                // A missing "android" object throws a JSONException, which the
                // JSONException catch handles.
                String iconUrl = androidJson.optString("icon");
                String iconHdUrl = androidJson.optString("iconHd");
                leftOperIcon.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                // Screens denser than 2.0 use the iconHd URL: density 3.0 picks iconHd, while
                // exactly 2.0 still picks icon.
                if (activity.getResources().getDisplayMetrics().density > 2.0f) {
                    ImageDisplayUtil.displayImage(activity, leftOperIcon, iconHdUrl, 0);
                } else {
                    ImageDisplayUtil.displayImage(activity, leftOperIcon, iconUrl, 0);
                }
                // setOnClickListener replaces any earlier listener, so on repeated requests the
                // latest option is the one run.
                leftOperIcon.setOnClickListener(new LeftButtonClickListener(this, option));
            } else {
                leftOperIcon.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
            }

            // Reached in both branches, but skipped when a JSONException is thrown above.
            viewerFragment.setBackHandled(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
