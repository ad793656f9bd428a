package com.elnoren.fanya.aphone.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.fanzhou.util.HttpRequestUtils;

class CaptchaLoader extends AsyncTask<Void, Void, Bitmap> {
	final VerifyCodeActivity activity;
	final String imageUrl;

	CaptchaLoader(VerifyCodeActivity activity, String imageUrl) {
		this.activity = activity;
		this.imageUrl = imageUrl;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bitmap = null;
		try {
			// A null body gives no bitmap; decode failures also yield null.
			byte[] content = HttpRequestUtils.getBytes(imageUrl, true);// 验证码的网络请求
			if (content == null) {
				return null;
			}
			bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		displayImage(result);
	}

	protected void displayImage(Bitmap bitmap) {
		// On failure the previous captcha image stays visible.
		if (bitmap != null) {
			activity.captchaImage.setImageBitmap(bitmap);// 加载到页面上
		}
	}
}
