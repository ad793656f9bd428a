/*
 * Follows the same launch path as UrlOpener, but with toolbar mode 1 and no title, and without the
 * empty-URL check, so a null URL still starts the viewer.
 */
package com.elnoren.mobile.webapp;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/** Opens a link in the app's web viewer, with the client's title bar. */
public class WebAppLauncher {

    public static void open(Context context, String url) {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setUseClientTool(1);
        Intent intent = new Intent(context, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        // FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity, for example a
        // service or the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String url) {
        open(context, url);
    }
}
