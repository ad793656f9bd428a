/*
 * Shows one of two title-bar views, an image or a text, depending on whether the request carries
 * an icon.android object. Both views get the same listener, which sends the page's option back
 * through the WebClient. Each valid request first hides both views, so it replaces what the last
 * one showed. The views are looked up once in root at construction, so root must hold both ids.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.ImageDisplayUtil;

import org.json.JSONObject;

/**
 * Puts a page-given button at the right of the title bar: {"show": 1, "text" or "icon":
 * {"android": {"icon", "iconHd"}}, "option"}; pressing it runs the option in the page. {"show":
 * 0} takes it away.
 */
public class RightButtonProtocol extends JsProtocolBase {

    private final ImageView iconButton;
    private final TextView textButton;

    public RightButtonProtocol(Activity activity, View root, WebClient webClient, WebAppViewerFragment viewerFragment) {
        super(activity, webClient);
        clientKey = "CLIENT_CUSTOM_RIGHTBTN";
        iconButton = (ImageView) root.findViewById(R.id.ivRightOper);
        textButton = (TextView) root.findViewById(R.id.tvRightOper);
    }

    @Override
    public void handleRequest(String params) {
        try {
            JSONObject json = new JSONObject(params);
            final String option = json.optString("option");
            // The listener captures this request's option. Each request sets a new listener, so a
            // press runs the latest option. A missing option is passed as "".
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webClient.executeOption(option);
                }
            };
            // Both views are hidden before anything is shown. Without this, a text button followed
            // by an icon request would leave both visible.
            iconButton.setVisibility(View.GONE);
            textButton.setVisibility(View.GONE);
            // optInt gives 0 when "show" is missing, so a missing value hides the button just like
            // 0.
            if (json.optInt("show") != 1) {
                return;
            }
            JSONObject icon = json.optJSONObject("icon");
            JSONObject androidIcon = icon == null ? null : icon.optJSONObject("android");
            if (androidIcon != null) {
                // The comparison is strict. A density of 3.0 loads "iconHd", while exactly 2.0
                // loads "icon".
                boolean hd = activity.getResources().getDisplayMetrics().density > 2.0f;
                ImageDisplayUtil.displayImage(activity, iconButton,
                        androidIcon.optString(hd ? "iconHd" : "icon"), 0);
                iconButton.setVisibility(View.VISIBLE);
                iconButton.setOnClickListener(click);
            } else {
                textButton.setText(json.optString("text"));
                textButton.setVisibility(View.VISIBLE);
                textButton.setOnClickListener(click);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
