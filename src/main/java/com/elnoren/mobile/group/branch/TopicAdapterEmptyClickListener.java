/*
 * Click listener whose onClick does nothing, so a click on the view it is set on has no effect.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class TopicAdapterEmptyClickListener implements View.OnClickListener {
	final TopicAdapter adapter;
	TopicAdapterEmptyClickListener(TopicAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
	}

}
