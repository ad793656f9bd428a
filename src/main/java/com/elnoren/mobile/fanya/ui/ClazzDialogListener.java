/*
 * Dialog click handler that archives the class captured at construction through the owning class
 * list fragment, whichever dialog button was pressed.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;

import com.elnoren.fanya.common.model.Clazz;

class ClazzDialogListener implements DialogInterface.OnClickListener {
	final ClazzListFragment owner;
	final Clazz clazz;

	ClazzDialogListener(ClazzListFragment owner,Clazz clazz) {
		this.owner = owner;
		this.clazz = clazz;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.archiveClazz(clazz);
	}
}
