/*
 * Chrome client for WebAppFragment that handles a page's file pick. It stores the page's callback
 * on the fragment, then starts a system chooser for openable content. The fragment's result
 * handling must answer that stored callback when request code 1 comes back.
 */
package com.elnoren.fanya.aphone.ui.webapp;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Lets a page's file input pick a file: the callback is kept on the screen, which answers it when
 * the picker returns (request code 1).
 */
class FragmentWebChromeClient extends WebChromeClient {
	static final int FILE_CHOOSER_REQUEST_CODE = 1;

	final WebAppFragment fragment;

	FragmentWebChromeClient(WebAppFragment fragment) {
		this.fragment = fragment;
	}

	public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
		// The callback is stored before the chooser starts, and it replaces any earlier callback
		// that had not been answered.
		fragment.fileChooserCallback = callback;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
		fragment.startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST_CODE);
	}
}
