/*
 * Generic web page screen whose title, url and optional workId come from the launching intent. It
 * enables JavaScript with the app's user agent, lets its own web view and chrome clients handle
 * navigation, and offers retry through the loading view. The back key returns workId to the caller
 * when one was given, otherwise it steps back through web history before closing. Results for
 * request code 1 go to the pending file chooser callback.
 */
package com.elnoren.fanya.aphone.ui.webapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.common.utils.AppUtils;
import com.android.common.widget.LoadingView;
import com.elnoren.core.BaseActivity;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.WebConfig;

public class WebAppActivity extends BaseActivity implements LoadingView.OnRetryListener {
	private WebView webView;
	protected LoadingView loadingView;
	/**
	 * When set, back always finishes this screen with RESULT_OK instead of navigating web history.
	 */
	private String workId;

	Context context;

	String url;

	ValueCallback<Uri> filePathCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webapp);

		context = this;

		webView = (WebView) findViewById(R.id.wv_ccs);
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		TextView titleTv = (TextView) findViewById(R.id.title);

		loadingView.setOnRetryListener(this);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUserAgentString(WebConfig.userAgentPrefix + AppUtils.getUserAgentSuffix(this));
		webView.setWebViewClient(new WebAppWebViewClient(this));
		webView.setWebChromeClient(new WebAppWebChromeClient(this));

		Intent intent = getIntent();
		
		String title = intent.getStringExtra("title");
		// Only the course-information title shows the customer service button; the homework title
		// and all others keep the default layout.
		if ("作业".equals(title)) {
			
		} else if ("课程信息".equals(title)) {
			Button customerServiceButton = (Button) findViewById(R.id.btn_course_service);
			customerServiceButton.setVisibility(View.VISIBLE);
			customerServiceButton.setOnClickListener(new CustomerServiceClickListener(this));
		}
		titleTv.setText(title);
		
		// The url is kept so that onRetry can reload it.
		url = intent.getStringExtra("url");
		workId = intent.getStringExtra("workId");

		webView.loadUrl(url);
	}

	@Override
	public void onRetry() {
		if (TextUtils.isEmpty(url) == false) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (TextUtils.isEmpty(workId) == false) {
			Intent intent = new Intent();
			intent.putExtra("workId", workId);
			// The caller gets workId back as a result extra; the web view is destroyed after
			// finish is requested.
			setResult(RESULT_OK, intent);
			finish();
			webView.destroy();
		} else {
			// Without workId, back steps through web history first and closes the screen only when
			// there is none left.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				super.onBackPressed();
			}
		}

	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Passes the chosen file's Uri, or null on cancel or missing data, to the pending
		// callback, then clears it so it is called only once.
		if (requestCode == 1 && this.filePathCallback != null) {
			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			this.filePathCallback.onReceiveValue(result);
			this.filePathCallback = null;
		}
	}
}
