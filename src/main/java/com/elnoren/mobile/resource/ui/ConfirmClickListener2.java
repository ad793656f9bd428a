/*
 * Positive-button handler for the delete confirmation dialog; pressing it sends the selected rows
 * to the server through submitDelete.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

class ConfirmClickListener2 implements DialogInterface.OnClickListener {

	final ResourceEditFragment fragment;
	
	ConfirmClickListener2(ResourceEditFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.submitDelete();
	}
	
}
