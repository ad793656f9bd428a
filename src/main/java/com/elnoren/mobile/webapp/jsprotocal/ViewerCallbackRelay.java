/*
 * Forwards each fragmentCallBack from WebAppViewerFragment to SegmentControlActivity's
 * jsBridge.handleCallback, passing data before uid, the reverse of the listener's argument order.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

class ViewerCallbackRelay implements WebAppViewerFragment.FragmentListener {

	ViewerCallbackRelay(SegmentControlActivity segmentControlActivity) {
		activity = segmentControlActivity;
	}

	final SegmentControlActivity activity;

	@Override
	public void fragmentCallBack(String uid, String data) {
		activity.jsBridge.handleCallback(data, uid);
	}
}
