/*
 * Handles CLIENT_FULL_SCREEN requests by reading the enabled number from the page's JSON and
 * handing it to the viewer fragment.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

public class FullScreenBridge extends JsProtocolBase {
	
    private Activity activity;
    private WebAppViewerFragment fragment;

    public FullScreenBridge(Activity activity, WebClient webClient, WebAppViewerFragment fragment) {
        super(activity, webClient);
        this.bridgeName = "CLIENT_FULL_SCREEN";
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void handleRequest(String jsonRequest) {
        // Empty requests are ignored, and a malformed JSON string is only logged.
        if (!StringUtils.isEmpty(jsonRequest)) {
            try {
                JSONObject jObj = new JSONObject(jsonRequest);
                // optInt yields 0 when enabled is missing or not numeric, so such a request passes
                // 0 to the fragment.
                int mode = jObj.optInt("enabled");
                fragment.setFullScreenEnable(mode);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
