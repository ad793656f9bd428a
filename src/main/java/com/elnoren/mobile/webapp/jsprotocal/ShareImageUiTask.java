/*
 * Runs on the handler's thread. It scales the downloaded image to a 50 by 50 thumbnail and, when
 * shareToWeixin is set, passes the page's url, title, content and thumbnail to
 * WeixinHelper.shareWebPage, aimed at the timeline when toTimeline is set.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.graphics.Bitmap;

import com.fanzhou.weixin.WeixinHelper;

/**
 * shareImageUI
 * 
 *
 */
class ShareImageUiTask implements Runnable {
	final Bitmap thumbnail;
	final ShareImageTask owner;

	ShareImageUiTask(ShareImageTask shareImageTask, Bitmap bitmap) {
		owner = shareImageTask;
		thumbnail = bitmap;
	}

	@Override
	public void run() {
		Bitmap thumbBitmap = null;
		if (thumbnail != null) {
			// The full-size bitmap is recycled once scaled. A null download leaves thumbBitmap
			// null, and null is what shareWebPage receives.
			thumbBitmap = Bitmap.createScaledBitmap(thumbnail, 50, 50, true);
			thumbnail.recycle();
		}
		if (owner.shareToWeixin) {
			// WeixinHelper is fetched from the application context on first use and kept on the
			// ShareHandler for later shares.
			if (owner.owner.weixinHelper == null) {
				owner.owner.weixinHelper = WeixinHelper.getInstance(owner.owner.getActivity()
						.getApplicationContext());
			}
			owner.owner.weixinHelper.shareWebPage(
					owner.owner.viewerParams.getUrl(),
					owner.owner.viewerParams.getTitle(),
					thumbBitmap, owner.owner.viewerParams.getContent(),
					owner.toTimeline);
		}
	}
}
