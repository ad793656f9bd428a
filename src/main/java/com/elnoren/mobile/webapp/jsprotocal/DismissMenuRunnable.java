/*
 * Dismisses the image menu popup once posted after its slide-out animation ends.
 */
package com.elnoren.mobile.webapp.jsprotocal;

class DismissMenuRunnable implements Runnable{
		
	final MenuAnimationListener listener;
	
	DismissMenuRunnable(MenuAnimationListener listener){
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.owner.popupWindow.dismiss();
	}
}
