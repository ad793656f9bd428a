/*
 * Dialog button listener that closes the dialog whichever button was pressed, while keeping a
 * reference to the live controller.
 */
package com.elnoren.mobile.live;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final LiveController controller;
	
    DialogDismissListener(LiveController liveController) {
        controller = liveController;
    }
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
