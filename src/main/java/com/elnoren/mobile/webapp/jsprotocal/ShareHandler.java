/*
 * Handles CLIENT_SHARE_ITEM by parsing the payload into WebViewerParams, storing it in
 * viewerParams and showing the share menu. The ShareHelper is built once, lazily, with a
 * ShareCallback that reads viewerParams and calls shareWithImage. That method starts a
 * ShareImageTask thread, which posts through handler so that ShareImageUiTask runs on the thread
 * that created this handler.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.WebViewerParamsParser;
import com.elnoren.share.ShareHelper;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.UrlUtil;
import com.fanzhou.weixin.WeixinHelper;

/**
 * 分享指令
 * 
 *
 */
public class ShareHandler extends JsProtocolBase {

	protected ShareHelper shareHelper;
	protected WebViewerParams viewerParams;
	protected WeixinHelper weixinHelper = null;
	/**
	 * Handler() binds to the Looper of the thread that constructs this object, so the posted UI
	 * tasks run on that thread.
	 */
	Handler handler = new Handler();

	public ShareHandler(Activity activity, WebClient webClient) {
		super(activity, webClient);
		this.protocolName = "CLIENT_SHARE_ITEM";
	}

	@Override
	public void handleCommand(String params) {
		loadParams(params);
	}

	protected void loadParams(String params) {
		// An empty or null payload is ignored and no menu is shown.
		if (!TextUtils.isEmpty(params)) {
			WebViewerParams viewerParams = WebViewerParamsParser
					.parse(params);
			share(viewerParams);
		}
	}

	public void share(WebViewerParams wvParams) {
		// Stored before show because the callback and the image tasks read viewerParams later; a
		// second share replaces it even while a download is running.
		viewerParams = wvParams;
		if (shareHelper == null) {
			shareHelper = new ShareHelper(getActivity(), new ShareCallback(this));
		}
		shareHelper.show();
	}

	protected boolean shareWithImage(boolean shareMode, boolean toTimeline) {
		if (viewerParams == null) {
			// With no parameters it returns true and starts nothing.
			return true;
		}
		// Only a valid image URL starts the download, and the method returns shareMode whether or
		// not one started.
		if (UrlUtil.isValid(viewerParams.getImgUrl())) {
			// 缩略图需先在后台线程下载
			new Thread(new ShareImageTask(this, shareMode, toTimeline)).start();
		}
		return shareMode;
	}
}
