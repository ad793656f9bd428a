/*
 * Shows or hides the activity's title bar and records the choice with setUseClientTool, 1 for
 * shown and 0 for hidden. Only "show" equal to 1 shows the bar; a missing or any other value hides
 * it.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.view.View;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 标题栏: {"show": 1} shows the title bar, {"show": 0} hides it; the viewer's parameters keep the
 * choice (toolbar type 1 or 0).
 */
public class TitleBarProtocol extends JsProtocolBase {

    private final WebViewerParams params;

    public TitleBarProtocol(Activity activity, WebClient webClient, WebViewerParams params) {
        super(activity, webClient);
        clientName = "CLIENT_TITLE_BAR";
        this.params = params;
    }

    @Override
    public void execute(String data) {
        try {
            boolean show = new JSONObject(data).optInt("show") == 1;
            // findViewById gives null when the layout lacks this id. In that case only params is
            // updated.
            View titleBar = activity.findViewById(io.vov.vitamio.R.id.title);
            if (titleBar != null) {
                titleBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
            // The parameters are updated even when no title bar view was found.
            params.setUseClientTool(show ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
