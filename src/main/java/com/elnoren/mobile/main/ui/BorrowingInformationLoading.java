/*
 * onCreate shows the loading layout and starts an AsyncTask that fetches the service's JSON and
 * reduces it to the loans URL or null. onPostExecute hands that value to openLoans on the main
 * thread. openLoans either opens WebAppViewerActivity with the URL or toasts a failure, then sets
 * the result and closes this screen.
 */
package com.elnoren.mobile.main.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.UrlConstants;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

/**
 * Shown while the page of one's library loans is found (the library link service,
 * UrlConstants.OPAC_LINK_URL: {"result":1,"msg":URL}); then that page opens in the web viewer.
 */
public class BorrowingInformationLoading extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrowing_loading);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String body = HttpRequestUtils.get(UrlConstants.OPAC_LINK_URL, true);
                try {
                    JSONObject json = body == null ? null : new JSONObject(body);
                    // Only result 1 counts as found; for {"result":0}, or with the key missing,
                    // optInt gives 0 and the task returns null. With result 1 but no msg,
                    // optString gives an empty string, which openLoans treats as a failure.
                    return json != null && json.optInt("result") == 1 ? json.optString("msg") : null;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String url) {
                openLoans(url);
            }
        }.execute();
    }

    final void openLoans(String url) {
        // The activity may have closed while the request ran; in that case nothing is shown or
        // started.
        if (isFinishing()) {
            return;
        }
        if (StringUtils.isEmpty(url)) {
            ToastUtils.showText(this, getString(R.string.borrowing_failed));
            setResult(RESULT_CANCELED);
        } else {
            WebViewerParams params = new WebViewerParams();
            params.setUrl(url);
            params.setTitle(getString(R.string.borrowing_title));
            params.setUseClientTool(1);
            Intent intent = new Intent(this, WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
            setResult(RESULT_OK);
        }
        // Reached from both branches, so the loading screen does not stay behind the viewer.
        finish();
    }
}
