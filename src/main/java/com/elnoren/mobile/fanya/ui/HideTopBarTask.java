/*
 * Hides the slide screen's top bar when the fragment's handler runs it after a delay.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class HideTopBarTask implements Runnable {
	final PptImageFragment fragment;

	HideTopBarTask(PptImageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.topBar.setVisibility(View.GONE);
	}
}
