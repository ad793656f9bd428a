/*
 * Opens the tapped row: takes the item at the tapped position from the list's adapter and passes
 * it to the fragment's openConversation, which picks the chat screen.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.ConversationInfo;

class ConversationItemClickListener implements AdapterView.OnItemClickListener {
	final ClassListFragment fragment;

	ConversationItemClickListener(ClassListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ConversationInfo info = (ConversationInfo) parent
				.getItemAtPosition(position);
		fragment.openConversation(info);
	}
}
