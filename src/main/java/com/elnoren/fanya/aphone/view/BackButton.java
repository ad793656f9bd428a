/*
 * Button that registers itself as its own click listener in the constructor. A click calls
 * onBackPressed on its context, but only when that context is an Activity.
 */
package com.elnoren.fanya.aphone.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/** A title bar button that goes back, as the back key does, in the screen that shows it. */
public class BackButton extends Button implements View.OnClickListener {

	public BackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// When the view's context is not an Activity itself, for example a wrapping context, the
		// click does nothing.
		if (getContext() instanceof Activity) {
			((Activity) getContext()).onBackPressed();
		}
	}
}
