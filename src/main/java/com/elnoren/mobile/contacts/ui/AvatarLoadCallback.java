/*
 * Shows an avatar once its asynchronous download from SelPersonAdapter.getView finishes, then
 * writes the image to the cache path so the next bind of that row finds it locally instead of
 * downloading it again.
 */
package com.elnoren.mobile.contacts.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.fanzhou.image.loader.ImageLoadListener;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.widget.CircleImageView;

class AvatarLoadCallback extends ImageLoadListener {
	final SelPersonAdapter adapter;
	final CircleImageView avatarView;
	final Bitmap bitmap;
	final String cachePath;

	AvatarLoadCallback(SelPersonAdapter adapter,
			CircleImageView avatarView, Bitmap bitmap, String cachePatn) {
		this.adapter = adapter;
		this.avatarView = avatarView;
		this.bitmap = bitmap;
		this.cachePath = cachePatn;
	}

	@Override
	public void onComplete(String avatarUrl, View view, Bitmap loadedImage) {
		// With a null image, the adapter's placeholder stays in place and nothing is cached.
		if (loadedImage != null && avatarView != null) {
			avatarView.setImageBitmap(loadedImage);
			ImageDisplayUtil.saveBitmap(loadedImage, cachePath);
		}
	}
}
