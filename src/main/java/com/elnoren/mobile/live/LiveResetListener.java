/*
 * Click listener that calls stopLive on the controller with -1, a value apart from the 1 and 0 the
 * popup option listeners pass.
 */
package com.elnoren.mobile.live;

import android.view.View;

class LiveResetListener implements View.OnClickListener {

    final LiveController controller;
	
    LiveResetListener(LiveController liveController) {
        controller = liveController;
    }
	@Override
	public void onClick(View v) {
		controller.stopLive(-1);
	}

}
