/*
 * View click listener that stops playback on the live controller it was built with, whatever view
 * is clicked.
 */
package com.elnoren.mobile.live;

import android.view.View;

class LiveClickListener implements View.OnClickListener {

    final LiveController controller;
	
    LiveClickListener(LiveController liveController) {
        controller = liveController;
    }
	@Override
	public void onClick(View v) {
		controller.stopPlayback();
	}

}
