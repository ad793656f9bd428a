/*
 * Lets the user choose a destination group for a contact and move the contact there, or move
 * several people at once when the launching intent carries a "selectedPersons" list. onCreate
 * loads all groups, finds the contact's current group from its gid, and hands both to a
 * PersonGroupAdapter, which marks the current group. Taps on list rows go to
 * MoveGroupItemClickListener, and movePersonToGroup sends the move through
 * ContactManager.inviteMembers with the current group as the source. The right title-bar button
 * opens a one-item popup handled by MoveGroupMenuListener, and loadPersonGroups opens
 * ContactManager's create-group dialog with CreateGroupInMoveTaskCallback.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.contacts.widget.ActionPopupMenu;
import com.elnoren.mobile.contacts.widget.NoDataTipView;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for moving one contact (or the people selected in a person list, extra "selectedPersons")
 * from its current group to another group, with a menu action for creating a new group.
 */
public class MovePersonToPersonGroupActivity extends BaseActivity2 implements View.OnClickListener{
	protected ListView friendListView;
	protected TextView loadingTextView;
	protected View loadingView;
	public CheckBox allSelectCheckBox;
	public TextView titleView;
	protected NoDataTipView noDataTipView;
	private View titleBarView;
	public Button rightButton;
	public Button leftButton;
	protected PersonGroupAdapter adapter;
	
	/**
	 * Filled once in onCreate from ContactManager.getGroups(), then passed to the adapter as the
	 * same list instance.
	 */
	List<PersonGroup> personGroups = new ArrayList<>();
	/**
	 * The contact's current group; it is the row the adapter marks as selected and the source id
	 * for every move.
	 */
	PersonGroup personGroup;
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// contactManager must exist before findGroup runs below, and before any later move or
		// create-group call.
		contactManager = new ContactManager(this);
		List<PersonGroup> group = ContactManager.getGroups();
		personGroups.addAll(group);
		
		setContentView(R.layout.activity_move_friend_to_group);
		contactPersonInfo = getIntent().getParcelableExtra("ContactPersonInfo");
		// The numeric gid becomes a string because findGroup takes a string id, so gid 3 becomes
		// "3"; movePersonToGroup builds both of its ids the same way.
		personGroup = contactManager.findGroup(contactPersonInfo.getGid() + "");
		// initViews builds the adapter from personGroups and personGroup, so both must already be
		// set when it runs.
		initViews();
		context = this;
	}
	
	private void initViews() {
		leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		allSelectCheckBox = (CheckBox) findViewById(R.id.btnAllSel);
		rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setCompoundDrawablesWithIntrinsicBounds(
				com.elnoren.fanya.aphone.R.drawable.home_menu_left, 0, 0, 0);
		rightButton.setOnClickListener(this);
		titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
		friendListView = (ListView) findViewById(R.id.lv_myfriends);
		loadingView = findViewById(io.vov.vitamio.R.id.pbWait);
		noDataTipView = (NoDataTipView) findViewById(R.id.vg_no_list_tip);
		loadingTextView = (TextView) findViewById(io.vov.vitamio.R.id.tvLoading);

		String title = getString(R.string.pcenter_notes_all_mygroup);
		titleView.setText(title);
		loadingView.setVisibility(View.GONE);

		titleBarView = findViewById(com.fanzhou.core.R.id.viewTitleBar);
		
		adapter = new PersonGroupAdapter(personGroups, this);
		adapter.setSelectedGroup(personGroup);
		
		friendListView.setAdapter(adapter);
		friendListView.setOnItemClickListener(new MoveGroupItemClickListener(this));
	}

	/**
	 * Sends the contact, or the selected people, from the current group to targetGroup. The result
	 * arrives through MoveGroupTaskCallback. If findGroup found no group, this throws a
	 * NullPointerException.
	 */
	final void movePersonToGroup(PersonGroup targetGroup) {
		final List<ContactPersonInfo> list = new ArrayList<ContactPersonInfo>();
		// A non-null "selectedPersons" list replaces the single contact, so the
		// "ContactPersonInfo" extra then only decides the source group.
		List<ContactPersonInfo> selected = getIntent().getParcelableArrayListExtra("selectedPersons");
		if (selected != null) {
			list.addAll(selected);
		} else {
			list.add(contactPersonInfo);
		}
		String fromGroupId = personGroup.getId() + "";
		String groupId = targetGroup.getId() + "";
		contactManager.inviteMembers(fromGroupId, groupId, list, new MoveGroupTaskCallback(this));
	}

	@Override
	public void onClick(View view) {
		// Clicks are matched by comparing the view with the button objects stored in initViews.
		if (view == rightButton) {
			String items[] = new String[] { getString(R.string.myfriend_createGroup) };
			showPopupMenu(rightButton, items);
		} else if (view == leftButton) {
			// RESULT_CANCELED is set before leaving, so the caller gets a cancel result when the
			// back arrow is used.
			setResult(RESULT_CANCELED);
			onBackPressed();
		}
	}
	
	private void showPopupMenu(View view, String[] items) {
		final ActionPopupMenu menu = new ActionPopupMenu();
		menu.setMenuListener(new MoveGroupMenuListener(this));
		final PopupWindow window = menu.createPopupWindow(this, items);
		// The popup is anchored to the top-right of the window, 8dp in from the right edge and
		// 64dp down, with both offsets converted to pixels; at a density of 2.0 these become 16px
		// and 128px.
		window.showAtLocation(view, Gravity.TOP | Gravity.RIGHT
				, DensityUtils.dp2px(this, 8.0F), DensityUtils.dp2px(this, 64.0F));
		PopupManager.getInstance().add(window);
	}

	final void loadPersonGroups() {
		contactManager.showCreateGroupDialog(new CreateGroupInMoveTaskCallback(this));
	}
	
	private ContactManager contactManager;
	private ContactPersonInfo contactPersonInfo;
}
