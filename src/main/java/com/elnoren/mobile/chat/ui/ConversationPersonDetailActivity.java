/*
 * Shows the detail screen for a conversation. It is either a group, when the "imGroupName" extra
 * resolves to an EMGroup, or a single person passed as the "personInfo" parcelable. onCreate reads
 * the extras and builds the grid adapter, then updateHeaderFooter attaches the header and footer
 * views and calls refreshMembers. refreshMembers turns member uids into GroupMember objects, packs
 * them into rows of four and asks ContactPersonLoader for uids it lacks. Header, footer and
 * adapter callbacks start other screens or tasks, and onActivityResult reloads the group and
 * reports result code 1 back. showAllMembers switches between a capped list and the full list, and
 * back press collapses it first.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.chat.widget.ConversationInfoHeader;
import com.elnoren.mobile.chat.widget.GroupInfoFooterView;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.elnoren.mobile.contacts.task.ContactPersonLoader;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.group.GroupMember;
import com.elnoren.mobile.jiaxingshilib.R;
import com.easemob.chat.EMGroup;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class ConversationPersonDetailActivity extends BaseActivity2 implements GroupMemberGridAdapter.MemberActionListener,
        GroupInfoFooterView.GroupInfoFooterListener, ConversationInfoHeader.InfoHeaderListener {

	/**
	 * onActivityResult dispatches on these codes. REQUEST_SELECT_MEMBERS is used both by the
	 * member-list fragment and by the group add-member picker, so a RESULT_OK from either one
	 * reloads the group.
	 */
	private static final int REQUEST_EDIT_GROUP_NAME = 21;
	private static final int REQUEST_SELECT_MEMBERS = 22;
	private static final int REQUEST_SELECT_PERSON = 23;
	public static final int REQUEST_VALIDATE_FRIEND = 3;
	TextView loadingText;
	View loadingView;
	String imGroupName;
	EMGroup group;
	private ContactPersonInfo personInfo;
	private Button leftButton;
	private TextView titleView;
	private GroupMemberGridAdapter memberAdapter;
	private ArrayList<GroupMember> members;
	private List<GroupMember[]> memberRows;
	private ContactManager contactManager;

	private ConversationInfoHeader groupHeader;
	private GroupInfoFooterView groupFooter;
	private SwipeListView memberListView;
	/**
	 * True only when the group's owner equals the current user id; it gates toggling the expanded
	 * member view in onEditModeAdd.
	 */
	private boolean isOwner = false;
	/**
	 * When false the grid shows at most 39 members plus one blank entry; when true it shows
	 * everyone and is passed to the adapter as its editable flag.
	 */
	private boolean showAllMembers = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_conversation_detail);

		contactManager = ContactManager.getInstance(this);
		initViews();

		titleView.setText(getString(R.string.pcenter_wechat_create));
		members = new ArrayList<>();
		memberRows = new ArrayList<>();
		memberAdapter = new GroupMemberGridAdapter(this, memberRows);
		memberAdapter.setMemberListener(this);
		Intent intent = getIntent();
		imGroupName = intent.getStringExtra("imGroupName");
		personInfo = intent.getParcelableExtra("personInfo");
		// Group mode wins when the extra names a group; personInfo is only used when group stays
		// null.
		if (!TextUtils.isEmpty(imGroupName)) {
			group = ChatManager.getGroupWithMembers(imGroupName);
		}
		// Must run after members, memberRows and the adapter exist, because it ends in
		// refreshMembers, which fills them.
		updateHeaderFooter();
		memberListView.setAdapter(memberAdapter);
		memberListView.resetSwipe();
	}

	private void initViews() {
		memberListView = (SwipeListView) findViewById(R.id.lvGroupUser);

		titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);

		loadingView = findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
		loadingText = (TextView) findViewById(io.vov.vitamio.R.id.tvLoading);

		leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new BackClickListener2(this));
	}

	private void updateHeaderFooter() {
		if (group != null) {
			isOwner = group.getOwner().equals(UrlBuilder.currentUserId(this));
			// Header and footer are created once and reused on later calls, such as after member
			// selection, so they are not added to the list twice.
			if(groupHeader == null){
				groupHeader = new ConversationInfoHeader(this);
				memberListView.addHeaderView(groupHeader);
			}
			if(groupFooter == null){
				groupFooter = new GroupInfoFooterView(this);
				memberListView.addFooterView(groupFooter);
			}
			groupHeader.setGroupInfoHeaderListener(this);
			groupHeader.setGroupData(group);
			groupFooter.setGroupInfoFooterListener(this);
			groupFooter.setGroupData(group);
		}else if(personInfo != null){
			if(groupHeader == null){
				groupHeader = new ConversationInfoHeader(this);
				memberListView.addFooterView(groupHeader);
			}
			groupHeader.setGroupInfoHeaderListener(this);
			groupHeader.setPersonData(personInfo);
		}
		refreshMembers(true);
	}

	/**
	 * autoFetch is true on the first load and after member selection, and false when only toggling
	 * the expanded view; when it is false, contacts already found locally are not queued for
	 * fetching.
	 */
	void refreshMembers(boolean autoFetch) {
		members.clear();
		// Starts as the same list as members and may become a view of its first 39 entries.
		List<GroupMember> actualMembers = members;
		if (group != null) {
			List<String> datas = new ArrayList<>(group.getMembers());
			if (datas == null || datas.isEmpty()) {
				return;
			}
			if(datas.size() <= 1){
				showAllMembers = false;
			}
			List<String> uidsLost = new ArrayList<>();
			for (String listItem : datas) {
				ContactPersonInfo contactPersonInfo = contactManager.getPersonInfo(listItem);
				if (contactPersonInfo != null) {
					GroupMember gm = toGroupMember(contactPersonInfo);
					// The owner is moved to index 0 so it lands in the first cell of the first
					// row.
					if (listItem.equals(group.getOwner())) {
						gm.setManager(5);
						members.add(0, gm);
					} else {
						members.add(gm);
					}
					if(autoFetch)
						uidsLost.add(listItem);
				} else {
					// A uid with no local contact gets a placeholder holding only the uid and is
					// always queued in uidsLost, whatever autoFetch is.
					GroupMember gm = newMemberByUid(listItem);
					if (listItem.equals(group.getOwner())) {
						members.add(0, gm);
					} else {
						members.add(gm);
					}
					uidsLost.add(listItem);
				}
			}
			if(autoFetch) {
				List<String> uids = new ArrayList<>();
				uids.add(datas.get(0));
				fetchPersonInfo(uids);
			}

			// The count is taken before the blank entry is appended, so it covers real members
			// only.
			groupHeader.memberCountText.setText("" + members.size());

			if (!showAllMembers) {
				// Example: 50 members while collapsed gives 39 members plus the blank entry, 40
				// cells, 10 rows of four.
				if (members.size() > 39) {
					actualMembers = members.subList(0, 39);
				}
				actualMembers.add(new GroupMember());
			}

			// Only queued uids that are actually displayed are fetched; each match is removed from
			// uidsLost, so a uid is requested at most once.
			if (!uidsLost.isEmpty()) {
				List<String> recentList = new ArrayList<>();
				for (GroupMember gm : actualMembers) {
					for (int i = 0; i < uidsLost.size(); i++) {
						String u = uidsLost.get(i);
						if (u.equals(gm.getUid())) {
							recentList.add(u);
							uidsLost.remove(i);
							break;
						}
					}
				}
				fetchPersonInfo(recentList);
			}
		} else if (personInfo != null) {
			GroupMember gm = toGroupMember(personInfo);
			members.add(gm);
			members.add(new GroupMember());
		}

		GroupMember[] rowData = null;
		memberRows.clear();
		// Packs entries into rows of four: with 6 entries, i=0..3 fill row 0 and i=4,5 fill slots
		// 0 and 1 of row 1, leaving slots 2 and 3 null.
		for (int i = 0; i < actualMembers.size(); i++) {
			if (i % 4 == 0) {
				rowData = new GroupMember[4];
				memberRows.add(rowData);
			}
			GroupMember gm = actualMembers.get(i);
			rowData[i % 4] = gm;
		}
		if (memberAdapter != null) {
			memberAdapter.setEditable(showAllMembers);
			memberAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Copies uid, display name, nick and picture; a null input gives null.
	 */
	private GroupMember toGroupMember(ContactPersonInfo contactPersonInfo) {
		if (contactPersonInfo == null) {
			return null;
		}

		GroupMember gm = new GroupMember();
		gm.setUid(contactPersonInfo.getUid());
		gm.setName(contactPersonInfo.getShowName());
		gm.setNick(contactPersonInfo.getNick());
		gm.setPic(contactPersonInfo.getPic());
		return gm;
	}

	/**
	 * 没有获取到，新建一个，等有数据回来时再设置真正的值
	 */
	private GroupMember newMemberByUid(String uid) {
		if (TextUtils.isEmpty(uid)) {
			return null;
		}
		GroupMember groupMember = new GroupMember();
		groupMember.setUid(uid);
		return groupMember;
	}

	@Override
	public void onGroupNameClick(EMGroup data) {
		Intent intent = new Intent(this, GroupNameEditActivity.class);
		intent.putExtra("imGroupId", data.getGroupId());
		intent.putExtra("imGroupName", data.getGroupName());
		startActivityForResult(intent, REQUEST_EDIT_GROUP_NAME);
	}

	@Override
	public void onHeaderRefresh() {

	}

	@Override
	public void onMembersClick() {
		Intent intent = new Intent(this, ChatMemberFragment.class);
		intent.putExtra("imGroupId", imGroupName);
		startFragmentForResult(intent, REQUEST_SELECT_MEMBERS);
	}

	@Override
	public void onStateChanged(boolean enabled) {

	}

	@Override
	public void onClearAllClick() {

	}

	@Override
	public void onOtherAction() {
		// The group name travels inside an "args" bundle rather than as a direct extra.
		Intent intent = new Intent(this, ImGroupQRCodeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("imGroupName", imGroupName);
		intent.putExtra("args", bundle);
		startActivity(intent);
	}

	@Override
	public void onSearchBarClick() {

	}

	@Override
	public void onFooterButtonClick(final EMGroup data, final boolean isDissolve) {
		String msg;
		if(isDissolve){
			msg = "您确定要解散该群组？";
		}else {
			msg = "您确定要退出该群组？";
		}
		Dialog dialog = new ConfirmDialog(this)
				.setMessage(msg)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new ExitGroupConfirmListener(this, data, isDissolve));
		dialog.show();
		PopupManager.getInstance().addPopup(dialog);
	}

	@Override
	public void onEditModeAdd() {
		// Only the owner can toggle; the refresh passes false so contacts found locally are not
		// queued again.
		if(isOwner){
			showAllMembers = !showAllMembers;
			refreshMembers(false);
		}
	}

	@Override
	public void onMemberDelete(String uid, int type, int position) {
		// Only the uid reaches RemoveUserTask; type and position are not used here.
		new RemoveUserTask(ConversationPersonDetailActivity.this).execute(uid);
	}

	@Override
	public void onAddMember() {
		// In group mode the picker starts with nothing preselected and its result reloads the
		// group; in person mode the current person is preselected and the result only reports code
		// 1 back.
		SelPersonInfo selectedItems = new SelPersonInfo();
		if (group != null) {
			Intent intent = new Intent(this, SelPersonActivity.class);
			intent.putExtra(CommonConstants.KEY_SOURCE_TYPE, CommonConstants.SOURCE_ADD_CHAT_MEMBER);
			intent.putExtra("imGroupId", group.getGroupId());
			intent.putExtra("selectedItems", selectedItems);
			startActivityForResult(intent, REQUEST_SELECT_MEMBERS);
		} else if (personInfo != null) {
			selectedItems.list_person.add(personInfo);
			Intent intent = new Intent(this, SelPersonActivity.class);
			intent.putExtra("showItem", 62);
			intent.putExtra(CommonConstants.KEY_SOURCE_TYPE, CommonConstants.SOURCE_ADD_CHAT_MEMBER);
			intent.putExtra("selectedItems", selectedItems);
			startActivityForResult(intent, REQUEST_SELECT_PERSON);
		}
	}

	@Override
	public void onMemberClick(String uid) {
		Intent intent = new Intent(this, ValidateFriendActivity.class);
		intent.putExtra("friendid", uid);
		intent.putExtra("removeFriend", false);
		startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
	}

	final void dissolveOrQuitGroup(EMGroup group, boolean isDissolve) {
		new ExitGroupTask2(this, isDissolve,group).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_EDIT_GROUP_NAME:
				if (data != null) {
					if (groupHeader != null) {
						group = ChatManager.getGroupWithMembers(imGroupName);
						groupHeader.setGroupData(group);
						setResult(1, null);
					}
				}
				break;
			case REQUEST_SELECT_MEMBERS:
				if(resultCode == RESULT_OK) {
					group = ChatManager.getGroupWithMembers(imGroupName);
					updateHeaderFooter();
					setResult(1, null);
				}
				break;
			case REQUEST_SELECT_PERSON:
				if(resultCode == RESULT_OK){
					setResult(1, null);
				}
				break;
			case REQUEST_VALIDATE_FRIEND:
				memberAdapter.notifyDataSetChanged();
				break;
		}
	}

	

	private void fetchPersonInfo(List<String> recentList) {
		// Loaded contacts are handled by ReloadGroupTask, which is given this activity.
		ContactPersonLoader.getInstance(this).fetchContactPersons(recentList, new ReloadGroupTask(this));
	}

	@Override
	public void onAddMemberClick() {
		onAddMember();
	}

	@Override
	public void onInviteExpiryChanged(String imGroupId, long expiredDate) {

	}

	@Override
	public void onBackPressed() {
		// Back first collapses the expanded member view; only a later press leaves the screen.
		if(showAllMembers){
			showAllMembers = false;
			refreshMembers(false);
		}else{
			super.onBackPressed();
		}
	}
}
