/*
 * Starts the scanner screen. When it returns RESULT_OK with this request code and a non-null text
 * under CaptureActivity2.EXTRA_RESULT, that text is sent to the page. A cancelled scan or a
 * missing text sends nothing, so the page hears no reply in those cases.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.fanzhou.ui.WebClient;
import com.google.zxing.client.android.CaptureActivity2;

import org.json.JSONObject;

/**
 * 扫一扫: opens the code scanner; the page hears {"result": text} of the code read.
 */
public class ScanQrCodeProtocol extends JsProtocolBase {

    /**
     * Request code matched in onActivityResult, so results from other screens are ignored here.
     */
    private static final int REQUEST_SCAN = 0xff6d;

    public ScanQrCodeProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_SCAN_QRCODE";
    }

    @Override
    public void execute(String data) {
        // The page's data is not read; every request simply opens the scanner.
        activity.startActivityForResult(new Intent(activity, CaptureActivity2.class), REQUEST_SCAN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            String code = data.getStringExtra(CaptureActivity2.EXTRA_RESULT);
            if (code != null) {
                try {
                    JSONObject reply = new JSONObject();
                    reply.put("result", code);
                    replyToBridge(reply.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
