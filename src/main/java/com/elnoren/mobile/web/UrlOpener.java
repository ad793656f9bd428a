/*
 * Builds a WebViewerParams for one page and starts WebAppViewerActivity with it as the
 * "webViewerParams" extra. open passes no title, and openUrl silently does nothing for a null or
 * empty URL.
 */
package com.elnoren.mobile.web;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/**
 * Opens a web page in the app's web viewer.
 */
public class UrlOpener {

    public static void open(Context context, String url) {
        openUrl(context, null, url);
    }

    public static void openUrl(Context context, String title, String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setTitle(title);
        // Mode 2 puts the title inside the page rather than in the client's own title bar.
        params.setUseClientTool(2);
        Intent intent = new Intent(context, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
