/*
 * Back button variant that shows the white back arrow left of its text and colors the text white.
 */
package com.elnoren.fanya.aphone.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.elnoren.fanya.aphone.R;

public class BackButtonWhite extends BackButton { 

	public BackButtonWhite(Context context, AttributeSet attrs) {
		super(context, attrs); 
		setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_white, 0, 0, 0);
		setTextColor(Color.WHITE);
	} 
	  
}
