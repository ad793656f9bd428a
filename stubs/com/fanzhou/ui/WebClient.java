// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.File;
import java.nio.charset.Charset;

/**
 * Runs a web app in the WebView of a screen (made and added to the screen's root view when the
 * layout has none): loads and posts URLs, keeps the title and the load state, reports the page's
 * steps to a WebViewCallback, offers pull-down refresh, opens the file chooser for a file input,
 * and talks to the page's jsBridge: every message to the page is jsBridge.trigger(name[, json]).
 */
public class WebClient {

    /** Request code of the file chooser (the one FileInputProtocol takes the answer of). */
    private static final int REQUEST_CODE_FILE_CHOOSER = 0x0c;

    /** Whether the current page failed to load. */
    public static class LoadState {
        private boolean loadError;

        public boolean isLoadError() {
            return loadError;
        }
    }

    private final Activity activity;
    private final WebView webView;
    private SwipeRefreshLayout refreshLayout;
    private WebViewCallback callback;
    private WebClientListener listener;
    private final LoadState loadState = new LoadState();
    private String currentTitle;
    private String homeUrl;
    private String fileInputType;
    private String cameraFilePath;
    private ValueCallback<Uri> fileChooserCallback;
    private ProgressDialog loadingDialog;

    public WebClient(Activity activity, View rootView, boolean canPull) {
        this.activity = activity;
        WebView found = findWebView(rootView);
        if (found == null) {
            found = new WebView(activity);
            if (rootView instanceof ViewGroup) {
                View content = found;
                if (canPull) {
                    refreshLayout = new SwipeRefreshLayout(activity);
                    refreshLayout.addView(found, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    content = refreshLayout;
                }
                ((ViewGroup) rootView).addView(content, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
        }
        webView = found;
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (listener != null) {
                        listener.onPullDown();
                    } else {
                        reload();
                    }
                }
            });
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new Client());
        webView.setWebChromeClient(new Chrome());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView w = findWebView(group.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebViewCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    public void setWebClientListener(WebClientListener listener) {
        this.listener = listener;
    }

    public LoadState getLoadState() {
        return loadState;
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    public void setCurrentTitle(String title) {
        this.currentTitle = title;
    }

    public void setScalable(boolean scalable) {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(scalable);
        settings.setBuiltInZoomControls(scalable);
        settings.setDisplayZoomControls(false);
    }

    /** Loads the URL; the first URL loaded is the home page. */
    public void loadUrl(String url, String title) {
        if (homeUrl == null) {
            homeUrl = url;
        }
        if (title != null && title.length() > 0) {
            currentTitle = title;
        }
        webView.loadUrl(url);
    }

    /** POSTs the data (a query string) to the URL. */
    public void postUrl(String url, String title, int type, String postData) {
        if (homeUrl == null) {
            homeUrl = url;
        }
        if (title != null && title.length() > 0) {
            currentTitle = title;
        }
        webView.postUrl(url, postData == null ? new byte[0] : postData.getBytes(Charset.forName("UTF-8")));
    }

    public void reload() {
        webView.reload();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            if (callback != null) {
                callback.onGoBackOrForward(-1);
            }
        }
    }

    /** Back to the first page loaded. */
    public void goHome() {
        if (homeUrl != null) {
            webView.clearHistory();
            webView.loadUrl(homeUrl);
        }
    }

    public void scrollWebView(int x, int y) {
        webView.scrollTo(x, y);
    }

    /** Ends the pull-down refresh once the page has been loaded again. */
    public void onDownloadFinished() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    // ---- the page's jsBridge

    /** Runs the script in the page, on the main thread. */
    public void runScript(final String script) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + script);
            }
        };
        if (activity != null) {
            activity.runOnUiThread(r);
        } else {
            webView.post(r);
        }
    }

    /** jsBridge.trigger(name, json): an event with its JSON data. */
    public void sendJsEvent(String name, String json) {
        runScript("jsBridge.trigger('" + name + "'" + (json == null ? "" : ", " + json) + ")");
    }

    /** jsBridge.trigger(name): an event without data. */
    public void sendJsCommand(String name) {
        sendJsEvent(name, null);
    }

    public void notifyJsCallback(String name) {
        sendJsEvent(name, null);
    }

    /** The answer to the page's request named by the key. */
    public void replyJs(String key, String json) {
        sendJsEvent(key, json);
    }

    public void callJsProtocol(String name, String json) {
        sendJsEvent(name, json);
    }

    public void sendResult(String name, String json) {
        sendJsEvent(name, json);
    }

    public void postResult(String name, String json) {
        sendJsEvent(name, json);
    }

    /** Runs a page-given option (a script) in the page. */
    public void executeOption(String option) {
        if (option != null && option.length() > 0) {
            runScript(option);
        }
    }

    // ---- waiting sign over the page

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setCancelable(true);
        }
        loadingDialog.setMessage(message == null ? "" : message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // ---- file input

    /** The kind of file the page's next file input asks for ("image" also offers the camera). */
    public void setFileInputType(String type) {
        this.fileInputType = type;
    }

    public String getCameraFilePath() {
        return cameraFilePath;
    }

    public ValueCallback<Uri> getFileChooserCallback() {
        return fileChooserCallback;
    }

    public void setFileChooserCallback(ValueCallback<Uri> callback) {
        this.fileChooserCallback = callback;
    }

    private void openChooser() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(fileInputType != null && fileInputType.startsWith("image") ? "image/*" : "*/*");
        Intent chooser = Intent.createChooser(pick, null);
        if (fileInputType != null && fileInputType.startsWith("image")) {
            File photo = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                    System.currentTimeMillis() + ".jpg");
            cameraFilePath = photo.getAbsolutePath();
            Intent camera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        activity.startActivityForResult(chooser, REQUEST_CODE_FILE_CHOOSER);
    }

    private class Client extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return callback != null && callback.onOverridUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadState.loadError = false;
            if (callback != null) {
                callback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            onDownloadFinished();
            if (callback != null) {
                callback.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadState.loadError = true;
            if (callback != null) {
                callback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (callback != null) {
                callback.onReceivedSslError(view, handler, error);
            } else {
                handler.cancel();
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (callback != null) {
                callback.onUpdateVisitedHistory(view, url, isReload);
            }
        }
    }

    private class Chrome extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            currentTitle = title;
            if (callback != null) {
                callback.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams params) {
            fileChooserCallback = new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri uri) {
                    filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                }
            };
            openChooser();
            return true;
        }
    }
}
