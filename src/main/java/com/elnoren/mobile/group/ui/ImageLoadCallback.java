/*
 * Receives the result of an image load. A non-null bitmap is shown only if the image view's tag
 * still equals the requested URL, so a recycled view never gets an image it no longer wants. The
 * bitmap is saved to the cache path in either case.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fanzhou.image.loader.SimpleImageLoadListener;
import com.fanzhou.util.ImageDisplayUtil;

class ImageLoadCallback extends SimpleImageLoadListener {
	final GroupTopicAdapter adapter;
	final String url;
	final ImageView imageView;
	final String cachePath;
	
	ImageLoadCallback(GroupTopicAdapter adapter, String url, ImageView imageView, String cachePath) {
		this.adapter = adapter;
		this.url = url;
		this.imageView = imageView;
		this.cachePath = cachePath;
	}
	
	@Override
	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			if ((url + "").equals(imageView.getTag())) {
				imageView.setImageBitmap(loadedImage);
			}
			ImageDisplayUtil.saveBitmap(loadedImage,
					cachePath);
		}
	}
}
