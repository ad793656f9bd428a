/*
 * Starts two screens: a barcode capture activity whose result is recognized by a fixed request
 * code, and a web viewer showing the wallet page with a per-open timestamp parameter.
 */
package com.elnoren.mobile.main;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.google.zxing.client.android.CaptureActivity2;

import io.vov.vitamio.R;

public class WalletLauncher {

    /**
     * Built once, when the class is initialized, and reused for every openWallet call.
     */
    private static final String WALLET_URL = UrlBuilder.myPurseUrl();
    public static final int CAPTURE_REQUEST_CODE = 65501;

    public static void startCapture(Activity activity) {
        Intent intent = new Intent(activity, CaptureActivity2.class);
        intent.putExtra("use_defualt_isbn_activity", true);
        activity.startActivityForResult(intent, CAPTURE_REQUEST_CODE);
        activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_out);
    }

    public static boolean isCaptureResult(int requestCode, int resultCode, Intent data) {
        // The returned Intent is ignored; only the request code and RESULT_OK are checked.
        return requestCode == CAPTURE_REQUEST_CODE && resultCode == Activity.RESULT_OK;
    }

    public static void openWallet(Activity activity) {
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(0);
        // The millisecond timestamp makes each opened URL distinct; the "?" assumes WALLET_URL has
        // no query string of its own.
        params.setUrl(WALLET_URL + "?_st=" + System.currentTimeMillis());
        params.setTitle("钱包");
        params.setUseClientTool(1);
        intent.putExtra("webViewerParams", params);
        activity.startActivity(intent);
    }
}
