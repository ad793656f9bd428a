/*
 * Handles removal of an item from the selection: it removes the item from the activity's
 * SelPersonInfo first, then refreshes the activity's list and notifies memberList so both views
 * show the change.
 */
package com.elnoren.mobile.contacts.ui;

class SelPersonRemoveListener implements SelPersonAdapter.OnItemRemoveListener {
	final SelPersonActivity activity;

	SelPersonRemoveListener(SelPersonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemRemoved(Object item) {
		activity.selPersonInfo.removeItem(item);
		activity.refreshList();
		activity.memberList.notifyChanged();
	}
}
