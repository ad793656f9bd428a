/*
 * Adds a conversation display type to GroupAvatar. For TYPE_CONVERSATION, setType hides the
 * overlay, paints a white background and centres the image without cropping, and skips the
 * parent's own handling. Any other type shows the overlay again, restores cropping and then defers
 * to GroupAvatar.setType.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elnoren.mobile.group.ui.GroupAvatar;

/**
 * 聊天会话列表用的头像，比圈子、群组头像要多一些功能
 *
 */
public class ConversationAvatar extends GroupAvatar {

	public static final int TYPE_CONVERSATION = 11;

	public ConversationAvatar(Context context) {
		super(context);
	}

	public ConversationAvatar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConversationAvatar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
	}

	@Override
	public void setType(int type) {
		
		if (type == TYPE_CONVERSATION) {
			overlayView.setVisibility(View.GONE);
			setBackgroundColor(0xffffffff);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			overlayView.setVisibility(View.VISIBLE);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			super.setType(type);
		}
		
	}

	
}
