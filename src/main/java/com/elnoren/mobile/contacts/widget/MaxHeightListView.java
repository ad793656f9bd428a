/*
 * ListView that caps its measured height at maxHeight pixels, 373 dp by default, by rewriting the
 * height measure spec before ListView measures.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

import com.fanzhou.util.DensityUtils;

public class MaxHeightListView extends ListView {
	private int maxHeight;
	public MaxHeightListView(Context context) {
		super(context);
		initMaxHeight();
	}
	
	public MaxHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMaxHeight();
	}
	
	private void initMaxHeight() {
		maxHeight = DensityUtils.dp2px(getContext(), 373);
	}

	/**
	 * Value in pixels. It takes effect on the next measure pass, since nothing here requests a new
	 * layout.
	 */
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		Log.d("MaxHeightListView", "onMeasure heightSize is " + heightSize + " | mMaxHeight is " + maxHeight);
		// EXACTLY stays exact but shrinks to the cap: 1000 px with a cap of 746 becomes 746.
		if (heightMode == MeasureSpec.EXACTLY) {
			Log.d("MaxHeightListView", "heightMode == View.MeasureSpec.EXACTLY");
			heightSize = heightSize > maxHeight ? maxHeight : heightSize;
		} 

		// With no limit from the parent the height becomes maxHeight. Switching the mode lets the
		// AT_MOST step below handle it.
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			Log.d("MaxHeightListView", "heightMode == View.MeasureSpec.UNSPECIFIED");
			heightSize = maxHeight;
			heightMode = MeasureSpec.AT_MOST;
		} 

		if (heightMode == MeasureSpec.AT_MOST) {
			Log.d("MaxHeightListView", "heightMode == View.MeasureSpec.AT_MOST");
			// AT_MOST keeps the smaller of the parent limit and the cap: 500 with a cap of 746
			// stays 500.
			heightSize = heightSize > maxHeight ? maxHeight : heightSize;
		} 

		// The original mode is kept, except that UNSPECIFIED becomes AT_MOST maxHeight.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	
}
