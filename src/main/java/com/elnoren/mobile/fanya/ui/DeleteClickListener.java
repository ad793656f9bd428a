/*
 * Forwards a tap on a row's delete view, together with that row's class, to the adapter's action
 * listener; with no listener set, the tap is ignored.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

import com.elnoren.fanya.common.model.TeachClass;

class DeleteClickListener implements View.OnClickListener {
	final TeachClassAdapter adapter;
	final TeachClass teachClass;

	DeleteClickListener(TeachClassAdapter adapter, TeachClass teachClass) {
		this.adapter = adapter;
		this.teachClass = teachClass;
	}

	@Override
	public void onClick(View view) {
		if (adapter.actionListener != null) {
			adapter.actionListener.onDelete(teachClass);
		}
	}
}
