/*
 * Positive button of the mobile-network dialog in LiveLauncher.openLive. It holds the raw JSON and
 * subtitle, dismisses the dialog, then passes them on to startLiveOrReplay.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.content.DialogInterface;

final class OpenLiveClickListener implements DialogInterface.OnClickListener {

	final Context context;
	final String liveParams;
	final String subTitle;

	OpenLiveClickListener(Context context, String liveParams, String subTitle) {
		this.context = context;
		this.liveParams = liveParams;
		this.subTitle = subTitle;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		LiveLauncher.startLiveOrReplay(context, liveParams, subTitle);
	}

}
