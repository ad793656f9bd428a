/*
 * Searches the members of one group. The group and a caller code are read from the intent's "args"
 * bundle, and each search shows a new GroupMemberFragment built from them plus the search text.
 * The deleted and admin lists carry over from one search's fragment to the next, and finish
 * returns them as the activity result when the caller code is 44030.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.SearchBaseActivity;

public class SearchGroupMemberActivity extends SearchBaseActivity{

	private Group group;
	private GroupMemberFragment memberFragment;
	private int fromType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so it is in place for the base class setup.
		searchType = 12;
		super.onCreate(savedInstanceState);
		
		Bundle args = getIntent().getBundleExtra("args");
		// Without the bundle, group stays null and fromType stays 0, so finish never sets a
		// result.
		if(args != null){
			group = (Group) args.getParcelable("groupInfo");
			fromType = args.getInt("intent_from");
		}
	}
	
	@Override
	protected void onSearch(String text) {
		Bundle args = new Bundle();
		args.putInt("intent_from", fromType);
		args.putString("searchContent", text);
		args.putParcelable("groupInfo", group);
		
		GroupMemberFragment previous = memberFragment;
		memberFragment = GroupMemberFragment.newInstance(args);
		if (previous != null) {
			// Each search's fragment adds to the same lists, so finish returns every search's changes.
			memberFragment.deletedMembers = previous.deletedMembers;
			memberFragment.adminMembers = previous.adminMembers;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_search, memberFragment)
				.addToBackStack(getClass().getName()).commitAllowingStateLoss();
	}
	
	@Override
	public void finish() {
		// A result is set only if at least one search ran and the caller code matches; otherwise
		// the activity finishes with the default canceled result.
		if (memberFragment != null && fromType == 44030)
		{
			Intent data = new Intent();
			data.putExtra("request_result_code", fromType);
			Bundle bundle = new Bundle();
			bundle.putSerializable("delMembers", memberFragment.deletedMembers);
			bundle.putSerializable("setAdminMembers", memberFragment.adminMembers);
			data.putExtra("args", bundle);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}
}
