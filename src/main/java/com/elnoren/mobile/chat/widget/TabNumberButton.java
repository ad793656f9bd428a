/*
 * A TabButton that draws a red rounded badge with a white number near its top right, after its
 * normal drawing. setNumText stores the text and posts an invalidate. Nothing is drawn for null,
 * empty or "0".
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.fanzhou.util.DensityUtils;
import com.fanzhou.widget.TabButton;

/**
 * 头部有数字标记的 tab 按钮
 *
 */
public class TabNumberButton extends TabButton {
	
	private Paint circlePaint;
	private Paint textPaint;
	
	private String numText;
	
	private float textBaseline;

	public TabNumberButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initPaints();
	}

	public TabNumberButton(Context context) {
		super(context);
		
		initPaints();
	}
	
	private void initPaints() {
		
		circlePaint = new Paint();
		circlePaint.setColor(0xffff0000);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		textPaint = new Paint();
		textPaint.setColor(0xffffffff);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(DensityUtils.spToPx(getContext(), 10));
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		float textHeight = fontMetrics.bottom - fontMetrics.top;
		// textBaseline is the offset from baseline to the text's vertical centre. For example, top
		// -12 and bottom 3 give height 15 and offset 7.5 - 12 = -4.5. Drawing at y - textBaseline
		// therefore centres the glyphs on y.
		textBaseline = textHeight/2 + fontMetrics.top;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!TextUtils.isEmpty(numText) && !"0".equals(numText)) {
			
			int measuredWidth = this.getWidth();
			int circleRadius = DensityUtils.dpToPx(getContext(), 9);
			// The text width plus 2dp is raised to at least 18dp, which equals the badge height.
			// Short numbers therefore get a circle, and longer ones stretch it into a pill.
			int circleWidth = (int) textPaint.measureText(numText) + DensityUtils.dpToPx(getContext(), 2);
			
			int circleLeftMargin = measuredWidth/2 + DensityUtils.dpToPx(getContext(), 7);
			// A raw 3px, not converted from dp.
			int circleTopMargin = 3;
			
			int defaultWidth = DensityUtils.dpToPx(getContext(), 18);
			if (circleWidth <= defaultWidth) {
				circleWidth = defaultWidth;
			}
			
			int left = circleLeftMargin;
			int top = circleTopMargin;
			int right = circleLeftMargin + circleWidth;
			// The rect runs from 3 to 3 + 2r, so its centre is r + 3; the text is centred at r +
			// 2.
			int bottom = circleTopMargin + circleRadius * 2;
			
			int rx = circleRadius;
			int ry = circleRadius;
			
			RectF rect = new RectF(left, top, right, bottom);
			canvas.drawRoundRect(rect, rx, ry, circlePaint);
			canvas.drawText(numText, left+circleWidth/2, circleRadius+2-textBaseline, textPaint);
		}
	}

	public void setNumText(String text) {
		this.numText = text;
		postInvalidate();
	}
	
}
