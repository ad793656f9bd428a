/*
 * Delete-button handler for one SelPersonAdapter row: it hands that row's item to the adapter's
 * remove listener, and does nothing while none is set.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

class DeleteClickListener2 implements View.OnClickListener {
	final SelPersonAdapter adapter;
	final Object item;

	DeleteClickListener2(SelPersonAdapter adapter, Object item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onItemRemoved(item);
		}
	}
}
