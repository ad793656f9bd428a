/*
 * Delayed dismiss of the image menu that does nothing if the popup is absent or already hidden.
 */
package com.elnoren.mobile.webapp.jsprotocal;

class DismissPopupRunnable implements Runnable{
	final ChooseImageHandler owner;
	
	DismissPopupRunnable(ChooseImageHandler owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if (owner.popupWindow != null && owner.popupWindow.isShowing()) {
			owner.popupWindow.dismiss();
		}
	}
}
