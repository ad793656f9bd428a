package com.elnoren.fanya.aphone.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.common.utils.LogUtils;
import com.fanzhou.util.StringUtils;

import java.net.URLDecoder;

class CardWebViewClient extends WebViewClient {
    final CardWebView webView;

    CardWebViewClient(CardWebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (StringUtils.isEmpty(url)) {
            return true;
        }
        if (url != null && url.startsWith("nativeapi:")) {
            String cmd = url.replace("nativeapi:", "");
            // When no load listener is set, "onload" falls through to the else branch and is
            // forwarded like any other message.
            if ("onload".equals(cmd) && webView.loadingListener != null) {
                webView.loadingListener.onload(false);
            } else {
                try {
                    // The command is URL-decoded as UTF-8 (for example "a%20b" becomes "a b")
                    // before reaching notifyChapterChanged; decoding errors are printed and
                    // dropped.
                    url = URLDecoder.decode(cmd, "utf-8");
                    webView.notifyChapterChanged(url);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (url != null && url.startsWith(CardWebView.BRIDGE_PREFIX)) {

            if (url.contains(CardWebView.NOTIFICATION_READY)) {
                view.loadUrl("javascript:jsBridge.setDevice('android')");
            }

        } else if (url != null && (url.startsWith("http:") || url.startsWith("https:"))) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            view.getContext().startActivity(intent);
        }

        // Every path returns true, so links with any other scheme are swallowed.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView.container != null) {
            webView.container.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.log(url);
        super.onPageStarted(view, url, favicon);
        if (webView.container != null) {
            webView.container.setVisibility(View.VISIBLE);
        }

    }
}
