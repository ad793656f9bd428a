/*
 * Callback for a changed string value together with an int type.
 */
package com.elnoren.mobile.live;

public interface ValueCallback2 {

	public void onValueChanged(String value, int type);

}
