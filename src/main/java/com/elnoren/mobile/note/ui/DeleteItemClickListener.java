/*
 * Click handler for a row's swipe-menu delete button: it closes any opened swipe menu, then asks
 * the owning fragment to confirm removing that row's group.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class DeleteItemClickListener implements View.OnClickListener {
	final Object item;
	final NoteBookEditFragment.GroupAdapter adapter;

	DeleteItemClickListener(NoteBookEditFragment.GroupAdapter adapter, Object item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		adapter.fragment.listView.closeOpenedItems();
		adapter.fragment.confirmDelete(item);
	}
}
