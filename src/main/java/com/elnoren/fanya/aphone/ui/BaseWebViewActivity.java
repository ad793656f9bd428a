package com.elnoren.fanya.aphone.ui;

import android.os.Bundle;

import com.android.common.BaseActivity;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.view.BaseWebView;

/**
 * 加载传入url的webview界面
 * 
 */
public class BaseWebViewActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must contain a BaseWebView with id wv_main, or the cast or load fails.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_webview);
		BaseWebView webView = (BaseWebView)findViewById(R.id.wv_main);
		// The "url" extra is passed through as-is, so the caller must supply it.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
