/*
 * Shows an image chat message inside fixed size bounds. onFinishInflate sets minimum and maximum
 * sizes of 50dp and 122dp and finds the image view; bindMessage must run after that. bindMessage
 * shows a placeholder at the maximum size, then loads a local file with Glide, or asks the chat
 * SDK to fetch the message when there is only a remote URL. scaleToFit computes a display size
 * inside those bounds.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.fanzhou.util.DensityUtils;

import java.io.File;

public class ImageMessageView extends RelativeLayout {

	public ImageView imageView;
	
	/**
	 * Holds the context when that context is a ChattingActivity; otherwise it stays null.
	 */
	ChattingActivity chattingActivity;
	
	Point minSize;
	Point maxSize;
	
	public ImageMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageMessageView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		if(getContext() instanceof ChattingActivity){
			chattingActivity= (ChattingActivity) getContext();
		}
		int minPx= DensityUtils.dpToPx(getContext(), 50);
		int maxPx= DensityUtils.dpToPx(getContext(), 122);
		minSize= new Point(minPx, minPx);
		maxSize= new Point(maxPx, maxPx);
		super.onFinishInflate();
		imageView= (ImageView) findViewById(R.id.iv_image_message);
	}

	/**
	 * Always returns true. An existing local file takes priority over the remote URL. If only the
	 * URL exists, the tag is cleared and the SDK fetch starts while the placeholder stays. If
	 * neither exists, only the placeholder is shown.
	 */
	public boolean bindMessage(EMMessage msg, String remoteUrl, String localFilePath) {
		imageView.setImageResource(R.drawable.ic_default_chat_image);
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.width = maxSize.x;
		lp.height = maxSize.y;
		imageView.setLayoutParams(lp);
		// file is null for an empty path; the isEmpty test before file.isFile() keeps it from
		// being dereferenced.
		File file= TextUtils.isEmpty(localFilePath) ? null : new File(localFilePath);
		if(!TextUtils.isEmpty(localFilePath) && file.isFile()){
			Glide.with(getContext()).load(file).asBitmap().into(new LocalImageTarget(this,localFilePath));
			setOnClickListener(new LocalImageClickListener(this,msg));
		}else if(!TextUtils.isEmpty(remoteUrl)){
			setTag(null);
			EMChatManager.getInstance().asyncFetchMessage(msg);
		}
		return true;
	}

	private void showBitmap(Bitmap bitmap, EMMessage msg) {
		imageView.setImageBitmap(bitmap);
		setOnClickListener(new BitmapClickListener(this,msg));
	}

	/**
	 * With min 50 and max 122: src (20,10) is below min on both axes, so ratio = max(2.5, 5) = 5
	 * and the result is (100,50). src (300,100) gets ratio min(0.41, 1.22), giving (122,40), and y
	 * is then raised to 50, so the final clamp can change the aspect ratio.
	 */
	Point scaleToFit(Point src, Point min, Point max) {
		Point dst= new Point(src);
		if(src.x < min.x && src.y < min.y){
			double ratio= Math.max((double)min.x/src.x,(double)min.y/src.y);
			dst.x= (int)(src.x*ratio);
			dst.y= (int)(src.y*ratio);
		}else if(src.x> max.x || src.y > max.y){
			double ratio= Math.min((double)max.x/src.x,(double)max.y/src.y);
			dst.x= (int)(src.x*ratio);
			dst.y= (int)(src.y*ratio);
		}
		if(dst.x < min.x){
			dst.x= min.x;
		}
		if(dst.y < min.y){
			dst.y= min.y;
		}
		return dst;
	}
}
