/*
 * A TextView that paints a filled red circle with a radius of 9dp, centred in its bounds. The
 * circle is drawn before super.onDraw, so the text appears on top of it.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fanzhou.util.DensityUtils;

public class RedCircleTipView extends TextView {

	private Paint paint;
	
	public RedCircleTipView(Context context) {
		super(context);
		initPaint();
	}

	public RedCircleTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	private void initPaint() {
		paint = new Paint();
		paint.setColor(0xffff0000);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
	}


	@Override
	protected void onDraw(Canvas canvas) {

		int measuredWidth = this.getWidth();
		int measuredHeight = this.getHeight();
		// The radius is fixed rather than taken from the view size, so a view smaller than 18dp
		// clips the circle.
		int circleRadius = DensityUtils.dpToPx(getContext(), 9);
		
		int centerX = measuredWidth / 2;
		int centerY = measuredHeight / 2;
		
		canvas.drawCircle(centerX, centerY, circleRadius, paint);
		
		super.onDraw(canvas);
	}
	
}
