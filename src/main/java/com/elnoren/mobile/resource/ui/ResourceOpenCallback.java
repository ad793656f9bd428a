/*
 * Receives the finished address request from a ResourceUrlTask, parses the raw JSON only when the
 * loader reports status 1, then either starts the web viewer on the returned URL or shows the best
 * message found.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.fanzhou.loader.Result;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

/**
 * Opens a resource of the folder once its address came back: a web page with the address the
 * server gave ({"result":1,"msg":"<url>"}), or the server's message.
 */
class ResourceOpenCallback implements ResourceUrlTask.Callback {
    final FolderShelfFragment fragment;
    final Resource resource;

    ResourceOpenCallback(FolderShelfFragment fragment, Resource resource) {
        this.fragment = fragment;
        this.resource = resource;
    }

    @Override
    public void onLoaded(Result result) {
        // The request can finish after the fragment is detached; starting an activity from a
        // detached fragment throws IllegalStateException.
        if (!fragment.isAdded()) {
            return;
        }
        String url = null;
        // Starts as the loader's own message, so a failed request or an unparsable body still has
        // text to show.
        String message = result.getMessage();
        if (result.getStatus() == 1) {
            try {
                JSONObject json = new JSONObject(result.getRawData());
                if (json.optInt("result") == 1) {
                    url = json.optString("msg", null);
                } else {
                    // The server's errorMsg replaces the loader message only when present.
                    message = json.optString("errorMsg", message);
                }
            } catch (Exception e) {
                // Bad JSON leaves url null, so control falls through to the message toast.
                e.printStackTrace();
            }
        }
        if (url != null && url.length() > 0) {
            Intent intent = new Intent(fragment.activity, WebAppCommonViewer.class);
            WebViewerParams params = new WebViewerParams();
            params.setUseClientTool(2);
            params.setUrl(url);
            intent.putExtra("webViewerParams", params);
            fragment.startActivity(intent);
        } else if (message != null) {
            ToastUtils.showText(fragment.activity, message);
        }
    }
}
