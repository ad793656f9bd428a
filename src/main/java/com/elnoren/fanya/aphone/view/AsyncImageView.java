/*
 * Image view that can hold a fixed width-to-height ratio read from layout attributes, and that
 * fills itself from a URL. The constructor parses "width_height_ratio" and "ratio_reference" once,
 * and onMeasure then derives one side from the other. loadImage shows a placeholder or clears the
 * image, then hands the fetch to ImageDisplayUtil.
 */
package com.elnoren.fanya.aphone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.common.utils.LogUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AsyncImageView extends ImageView implements ImageLoadingListener{
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private float widthHeightRatio;
	/**
	 * 0 means the width drives the height and 1 means the height drives the width; it is only read
	 * when a nonzero ratio is set.
	 */
	private int ratioReference;
	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		String attrValue = attrs.getAttributeValue(null, "width_height_ratio");
		if(attrValue != null) {
			try {
				widthHeightRatio = Float.parseFloat(attrValue);
			} catch(NumberFormatException e) {
				// An unparsable ratio becomes 0, which turns ratio sizing off.
				widthHeightRatio = 0f;
				LogUtils.e("width_height_ratio must be float:" + e.toString());
			}
		}
		if(widthHeightRatio != 0f) {
			attrValue = attrs.getAttributeValue(null, "ratio_reference");
			if("width".equalsIgnoreCase(attrValue)) {
				ratioReference = 0;
			} else if ("height".equalsIgnoreCase(attrValue)) {
				ratioReference = 1;
			} else {
				// A missing or unknown reference falls back to width.
				ratioReference = 0;
				LogUtils.e("ratio_reference must be width or heigth:ratio_reference=\"" + attrValue + "\"");
			}
		}
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the spec's size for EXACTLY and AT_MOST and the -1 default for
		// UNSPECIFIED, so a side with size 0 or less cannot drive the ratio.
		int widthSize = getDefaultSize(-1, widthMeasureSpec);
		int heightSize = getDefaultSize(-1, heightMeasureSpec);
		if(widthHeightRatio != 0f) {
			int paddingLeft = getPaddingLeft();
			int paddingRight = getPaddingRight();
			int paddingTop = getPaddingTop();
			int paddingBottom = getPaddingBottom();
			if(ratioReference == 0 && widthSize > 0) {
				// Example: width 400, left and right padding 10 each, ratio 1.5 gives 380 / 1.5 =
				// 253 after truncation, plus top and bottom padding.
				heightSize = (int) ((widthSize - paddingLeft - paddingRight)/widthHeightRatio)
						+ paddingTop + paddingBottom;
			} else if (heightSize > 0) {
				// Reached when height is the reference or the width is unusable. Example: height
				// 200 with no padding and ratio 1.5 gives width 300.
				widthSize = (int) ((heightSize - paddingTop - paddingBottom) * widthHeightRatio)
						+ paddingLeft + paddingRight;
			}
		}
		// Without a ratio, both sides keep their default sizes.
		setMeasuredDimension(widthSize,heightSize);
    }
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	public void setImageUrl(String url) {
		// A zero defRes means no placeholder, so the view is simply cleared.
		loadImage(url, 0);
	}

	public void loadImage(String url, int defRes) {
		// The current picture is replaced at once, with defRes or with nothing, so the old image
		// does not stay visible while the new one loads.
		if(defRes != 0) {
			setImageResource(defRes);
		} else {
			setImageBitmap(null);
		}
		try {
			DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565);
			if(defRes != 0) {
				optionsBuilder.showStubImage(defRes).showImageForEmptyUri(defRes)
				.showImageOnFail(defRes);
			}
			optionsBuilder.build();
			// The actual display is delegated to ImageDisplayUtil with the same url and defRes.
			ImageDisplayUtil.displayImage(getContext(), this, url, defRes);
		} catch (Throwable e) {
			LogUtils.e(e.toString());
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		//此处可以设置一些异步加载中的界面
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		//此处可以设置显示错误信息
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		//此处可以设置一些信息
	}

	@Override
	public void onLoadingComplete(String url, View view,
			Bitmap bitmap) {
		//此处可以设置一些信息
	}
}
