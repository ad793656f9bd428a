/*
 * Callbacks for a restored window style with its size, and for entering or leaving small-window
 * mode.
 */
package com.elnoren.mobile.live;

public interface WindowStyleListener {

	public void onWindowStyleRestored(WindowStyle style, int width, int height);

	public void onSmallWindowEntered();

	public void onSmallWindowExited();

}
