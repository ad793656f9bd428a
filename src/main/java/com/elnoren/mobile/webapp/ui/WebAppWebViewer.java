/*
 * Shows a web page in an activity without a fragment. onCreate inflates a shared titled web view
 * layout, parses the intent with WebAppViewerActivity.readParams, and lets initViews bind the
 * header and create the WebClient. After that it loads the page. Back presses step through the
 * page's history before closing.
 */
package com.elnoren.mobile.webapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.ui.WebClient;

/**
 * A plain web page screen: a header with back button and title over the page named by the
 * intent (see {@link WebAppViewerActivity#readParams}). Subclasses adjust the views in
 * {@link #initViews()}.
 */
public class WebAppWebViewer extends BaseActivity {

    protected WebViewerParams params;
    protected View headerView;
    protected TextView titleView;
    protected WebClient webClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fanzhou.core.R.layout.titled_webview_gccx);
        params = WebAppViewerActivity.readParams(getIntent());
        // Must run before loadUrl, because initViews creates webClient. A subclass that overrides
        // it must still call super or set webClient itself.
        initViews();
        webClient.loadUrl(params.getUrl(), params.getTitle());
    }

    protected void initViews() {
        // The header views come from ids in the layout's other resource sets, so the layout must
        // contain these ids, or findViewById returns null.
        headerView = findViewById(io.vov.vitamio.R.id.title);
        titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        titleView.setText(params.getTitle());
        findViewById(com.fanzhou.core.R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The client is built on the whole content view of the window.
        webClient = new WebClient(this, findViewById(android.R.id.content), false);
    }

    @Override
    public void onBackPressed() {
        // webClient stays null if initViews failed before creating it; the check then falls
        // through to a normal back press.
        if (webClient != null && webClient.canGoBack()) {
            webClient.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
