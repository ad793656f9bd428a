/*
 * Toggles the slide screen's top bar on each finger press. Showing it schedules the hide task
 * after five seconds; hiding it cancels that task. Returning false leaves the touch for other
 * views to handle.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.MotionEvent;
import android.view.View;

class PptTouchListener implements View.OnTouchListener {
	final PptImageFragment fragment;

	PptTouchListener(PptImageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				if (fragment.topBar.getVisibility() == View.GONE) {
					fragment.topBar.setVisibility(View.VISIBLE);
					fragment.handler.postDelayed(fragment.hideTopBarTask, 5000);
				} else {
					fragment.handler.removeCallbacks(fragment.hideTopBarTask);
					fragment.topBar.setVisibility(View.GONE);
				}
				break;
		}
		return false;
	}
}
