/*
 * Puts the page's text on the system clipboard as a plain-text clip and confirms with a toast. A
 * parse or clipboard failure is only logged, and the page gets no reply either way.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.fanzhou.ui.WebClient;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

/**
 * 复制文本: {"text": ...} goes to the clipboard.
 */
public class CopyTextProtocol extends JsProtocolBase {

    public CopyTextProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_COPY_TEXT";
    }

    @Override
    public void execute(String data) {
        try {
            // optString returns an empty string for a missing key, so {} still copies an empty
            // clip and shows the toast.
            String text = new JSONObject(data).optString("text");
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            ToastUtils.showText(activity, "已复制");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
