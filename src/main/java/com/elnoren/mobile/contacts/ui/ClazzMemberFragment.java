/*
 * Shows one class's members, paged from the server. The class comes from the "clazz" argument, and
 * members accumulate in a list shared with the adapter. Reload, next-page and item-click listeners
 * all call back into loadMembers or open a profile.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;
import android.view.View;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.common.BaseListFragment;
import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

public class ClazzMemberFragment extends BaseListFragment {

	private static final int PAGE_SIZE = 20;
	private Clazz clazz;
	ClazzMemberAdapter adapter;
	int pageNumber = 0;
	List<ContactPersonInfo> members;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleBarView.titleView.setText("班级成员");
		clazz = (Clazz) getArguments().getParcelable("clazz");
		members = new ArrayList<ContactPersonInfo>();
		adapter = new ClazzMemberAdapter(activity, members);
		listView.setAdapter(adapter);
		// The footer is removed at start, so nothing shows until the first page comes back.
		listView.removeFooter();
		reloadView.setOnClickListener(new RefreshMembersClickListener(this));
		listView.setLoadNextPageListener(new LoadNextPageListener(this));
		listView.setOnItemClickListener(new ClazzMemberItemClickListener(this));
		loadMembers();
	}

	final void loadMembers() {
		loadingView.setVisibility(View.VISIBLE);
		// The offset is the number of members already loaded, so paging continues where it
		// stopped: after 40 members the next request asks for 20 starting at 40.
		String url = UrlBuilder.gasClazzUrl(clazz.id, members.size(), PAGE_SIZE);
		new PersonListLoadTask(this).execute(url);
	}
}
