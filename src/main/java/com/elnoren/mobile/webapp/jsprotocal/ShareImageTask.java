/*
 * Downloads and decodes the share image on a background thread, then posts a ShareImageUiTask to
 * the owner's handler. It posts the bitmap on success and null on any failure, so the UI step runs
 * either way.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.URL;

/**
 * shareImage
 * 
 *
 */
class ShareImageTask implements Runnable {

	final boolean shareToWeixin;
	final ShareHandler owner;
	final boolean toTimeline;

	ShareImageTask(ShareHandler owner, boolean shareToWeixin, boolean toTimeline) {
		this.owner = owner;
		this.shareToWeixin = shareToWeixin;
		this.toTimeline = toTimeline;
	}

	@Override
	public void run() {
		try {
			// decodeStream returns null for data it cannot decode, which reaches the UI task the
			// same way as a failed download.
			Bitmap bitmap = BitmapFactory.decodeStream(new URL(
					owner.viewerParams.getImgUrl()).openStream());
			owner.handler.post(new ShareImageUiTask(this, bitmap));
		} catch (Exception e) {
			e.printStackTrace();
			owner.handler.post(new ShareImageUiTask(this, (Bitmap) null));
		}
	}
}
