/*
 * Click handler that opens the owning class list fragment's add-class page, for any view it is
 * attached to.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class DelegateClickListener implements View.OnClickListener {
	final ClazzListFragment owner;

	DelegateClickListener(ClazzListFragment owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.openAddClazzPage();
	}
}
