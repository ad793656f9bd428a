/*
 * Click handler for one discussion row that hands its captured Discuss back to the list adapter,
 * which opens the detail screen.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.view.View;

import com.elnoren.fanya.common.model.Discuss;

class DiscussClickListener implements View.OnClickListener {
	final DiscussListAdapter adapter;
	final Discuss discuss;

	DiscussClickListener(DiscussListAdapter adapter, Discuss discuss) {
		this.adapter = adapter;
		this.discuss = discuss;
	}

	@Override
	public void onClick(View v) {
		adapter.openDetail(discuss);
	}
	
}
