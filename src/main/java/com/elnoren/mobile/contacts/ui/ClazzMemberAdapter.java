/*
 * Reuses the friend list adapter's row rendering for class members, but hides each row's attention
 * view so the follow control never appears.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.widget.FriendItemView;

import java.util.List;

public class ClazzMemberAdapter extends FriendListAdapter3 {

	public ClazzMemberAdapter(Context context, List<ContactPersonInfo> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		FriendItemView itemView = (FriendItemView) view;
		// Runs after super.getView on every call, so a recycled row that showed the attention view
		// is hidden again.
		itemView.attentionView.setVisibility(View.GONE);
		return view;
	}
}
