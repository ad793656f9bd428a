/*
 * Forwards to the right web viewer for a subject app and then closes itself. It reads the AppInfo
 * from the intent, copies its URL, name and toolbar type into WebViewerParams, and starts the
 * chosen viewer with those params.
 */
package com.elnoren.mobile.webapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.webapp.WebViewerParams;

/**
 * Opens a subject app (the "appInfo" of the "args" bundle) in the web viewer that its toolbar
 * type asks for, then leaves: type 2 the common viewer, others the client-titled viewer.
 */
public class SubjectRedirectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("args");
        // A missing "args" bundle or a missing "appInfo" entry leaves app null, and the activity
        // just finishes.
        AppInfo app = args == null ? null : (AppInfo) args.getParcelable("appInfo");
        if (app != null) {
            WebViewerParams params = new WebViewerParams();
            params.setUrl(app.getUrl());
            params.setTitle(app.getName());
            params.setUseClientTool(app.getUseClientTool());
            // The toolbar type picks the class: for example, 2 opens WebAppCommonViewer, while 1
            // or any other value opens WebAppViewerActivity.
            Intent intent = new Intent(this, app.getUseClientTool() == 2
                    ? WebAppCommonViewer.class : WebAppViewerActivity.class);
            // Sent under the key that WebAppViewerActivity.readParams checks first.
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }
        // Always runs, so this screen never stays on the back stack, whether or not a viewer was
        // started.
        finish();
    }
}
