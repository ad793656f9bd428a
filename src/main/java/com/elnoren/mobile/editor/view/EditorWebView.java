/*
 * WebView that hosts the local HTML editor page and exposes it through a WebEditorBridge. After
 * inflation it enables JavaScript, creates the bridge, loads the asset page and schedules a
 * content restore. sendContent inserts an image through the bridge and refreshEditor asks it for
 * the content.
 */
package com.elnoren.mobile.editor.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnoren.mobile.editor.html.WebEditorBridge;

public class EditorWebView extends WebView {

    public EditorWebView(Context context) {
        super(context);
    }

    public EditorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Package-visible so EditorInitTask can reach it; it stays null for views built in code,
     * because only onFinishInflate creates it.
     */
    WebEditorBridge bridge;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initWebView();
        bridge = new WebEditorBridge(this);
        loadUrl("file:///android_asset/editor/html_editor.html");
        // Give the local editor page time to load before restoring its content.
        handler.postDelayed(new EditorInitTask(this),5000);
    }

    /**
     * Bound to the thread that constructs the view, so the delayed restore runs on that thread's
     * looper.
     */
    private Handler handler = new Handler();

    private void initWebView() {
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new EditorWebViewClient());
    }

    private class EditorWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    public void sendContent(String msg){
        bridge.insertImage(msg);
    }

    public void refreshEditor(){
        bridge.getContent2();
    }


}
