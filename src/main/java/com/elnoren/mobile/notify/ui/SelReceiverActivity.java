/*
 * Lets the user pick receivers for a notice, either from a picker screen per receiver kind or from
 * a list of recent receivers, and stores each pick in the static
 * CreateNoticeActivity.selectedReceivers. onCreate builds the receiver-type labels, then initViews
 * puts a search bar and a ReceiverHeaderView above the history list, and loadHistory fills that
 * list. Each start*Selection method sends the current picks for one kind to a picker under its own
 * request code. onActivityResult writes what comes back into the same place, then finishes if
 * anything was picked or resets the header selection if not. Tapping a history row adds that one
 * receiver directly unless it is already present.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.chat.ui.SelectConversationFragment;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.ui.ContactPersonSearchActivity;
import com.elnoren.mobile.contacts.ui.ContactSelectActivity;
import com.elnoren.mobile.contacts.ui.PersonGroupListFragment;
import com.elnoren.mobile.fanya.ui.SelClazzReceiverActivity;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.AddGroupMemberActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.notify.NotifyHistory;
import com.elnoren.mobile.notify.NotifyHistoryAdapter;
import com.elnoren.mobile.notify.database.NotifyHistoryDao;
import com.elnoren.mobile.notify.widget.ReceiverHeaderView;
import com.elnoren.mobile.search.widget.SearchBar;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择发送对象activity
 */
public class SelReceiverActivity extends BaseActivity2 implements View.OnClickListener {

	/**
	 * Each request code ties one picker launch to its branch in onActivityResult, so all ten
	 * values must stay distinct.
	 */
	public static final int REQUEST_SELECT_GROUP = 1;
	public static final int REQUEST_ADD_MEMBER = 2;
	public static final int REQUEST_SELECT_CLAZZ = 3;
	public static final int REQUEST_ADD_MEMBER_DEPT = 4;
	public static final int REQUEST_SELECT_PERSON = 5;
	public static final int REQUEST_SEARCH_PERSON = 6;
	public static final int REQUEST_SELECT_CHAT_GROUP = 7;
	public static final int REQUEST_SELECT_CONTACT_DEPT = 8;
	public static final int REQUEST_SELECT_FOLLOWER = 9;
	public static final int REQUEST_SELECT_FOLLOWING = 10;

	/**
	 * Backing list shared with historyAdapter; loadHistory only appends to it, so the adapter must
	 * be notified after each change.
	 */
	private List<NotifyHistory> historyItems;
	private NotifyHistoryAdapter historyAdapter;
	private ListView historyListView;
	private NotifyHistoryDao historyManager;
	private ReceiverHeaderView receiverHeader;
	/**
	 * Labels shown by receiverHeader: 8 entries when fromType is 1, otherwise 7 without the class
	 * entry.
	 */
	private String[] receiverTypes;
	/**
	 * Value of the "mFrom" extra, 0 when it is absent.
	 */
	private int fromType;
	/**
	 * Inflated with no parent so it can be added as the first list header.
	 */
	private SearchBar searchBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sel_receiver);

		searchBar = (SearchBar) getLayoutInflater().inflate(
				R.layout.search_bar_normal, null);

		// Only the value 1 puts the class entry first; any other value, including a missing extra,
		// gives the 7-entry array.
		fromType = getIntent().getIntExtra("mFrom", 0);
		if (fromType == 1) {
			receiverTypes = new String[] {
					getString(R.string.pcenter_message_SendWeChat_myclass),
					getString(R.string.pcenter_message_SendWeChat_Persongroup),
					getString(R.string.pcenter_message_SendWeChat_OrganizationContacts),
					getString(R.string.pcenter_message_SendWeChat_SelectGroup),
					getString(R.string.pcenter_notes_group_addmember_MyGrouChat),
					getString(R.string.pcenter_message_SendWeChat_MyContacts),
					getString(R.string.pcenter_message_my_attention),
					getString(R.string.pcenter_message_attention_my) };
		} else {
			receiverTypes = new String[] {
					getString(R.string.pcenter_message_SendWeChat_Persongroup),
					getString(R.string.pcenter_message_SendWeChat_OrganizationContacts),
					getString(R.string.pcenter_message_SendWeChat_SelectGroup),
					getString(R.string.pcenter_notes_group_addmember_MyGrouChat),
					getString(R.string.pcenter_message_SendWeChat_MyContacts),
					getString(R.string.pcenter_message_my_attention),
					getString(R.string.pcenter_message_attention_my) };
		}
		// Must exist before initViews, because initViews ends by calling loadHistory, which
		// queries it.
		historyManager = new NotifyHistoryDao(this);
		initViews();
	}

	private void initViews() {
		Button btnLeft = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
		TextView tvTitle = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new ReceiverBackClickListener(this));
		tvTitle.setText(getString(R.string.pcenter_contents_selectReceiver));
		historyListView = (ListView) findViewById(R.id.lvHistory);
		historyItems = new ArrayList<NotifyHistory>();
		receiverHeader = new ReceiverHeaderView(this);
		receiverHeader.setData(receiverTypes);
		receiverHeader.setOnHeaderClickListener(new ReceiverTypeSelectListener(
				this));
		searchBar.setOnClickListener(this);

		// The search bar goes in first, then the receiver header, so both sit above all history
		// rows.
		historyListView.addHeaderView(searchBar);
		historyListView.addHeaderView(receiverHeader);
		historyAdapter = new NotifyHistoryAdapter(this, historyItems);
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(new HistoryItemClickListener());

		// Runs last because it needs receiverHeader and historyAdapter, which are set up above.
		loadHistory();
	}

	/**
	 * Opens a multi-select contact picker with isfollower 1, preselected with the person list
	 * stored under 14, the same number the REQUEST_SELECT_FOLLOWER branch writes back to.
	 */
	final void startFollowerSelection() {
		Intent intent = new Intent(this, ContactSelectActivity.class);
		intent.putExtra(CommonConstants.KEY_MODE, CommonConstants.MODE_MULTI);
		intent.putExtra("choiceModel", true);
		intent.putExtra("isfollower", 1);

		ArrayList<ContactPersonInfo> selectedList = CreateNoticeActivity.selectedReceivers
				.getPersonList(14);
		for (ContactPersonInfo info : selectedList) {
			// Each preselected person's type is set to 0 before the list is handed to the picker.
			info.setType(0);
		}
		intent.putParcelableArrayListExtra("selectedItems", selectedList);
		startFragmentForResult(intent, REQUEST_SELECT_FOLLOWER);
	}

	/**
	 * Same as startFollowerSelection but with isfollower 0, and it reads and writes the person
	 * list stored under 15.
	 */
	final void startFollowingSelection() {
		Intent intent = new Intent(this, ContactSelectActivity.class);
		intent.putExtra(CommonConstants.KEY_MODE, CommonConstants.MODE_MULTI);
		intent.putExtra("choiceModel", true);
		intent.putExtra("isfollower", 0);

		ArrayList<ContactPersonInfo> selectedList = CreateNoticeActivity.selectedReceivers
				.getPersonList(15);
		for (ContactPersonInfo info : selectedList) {
			info.setType(0);
		}
		intent.putParcelableArrayListExtra("selectedItems", selectedList);
		startFragmentForResult(intent, REQUEST_SELECT_FOLLOWING);
	}

	/**
	 * Opens the person-group picker in multi mode with a search header, preselected with the list
	 * under 13, which the REQUEST_SELECT_CONTACT_DEPT branch replaces.
	 */
	final void startContactAddMember() {
		Intent addGroupMember = new Intent(this, PersonGroupListFragment.class);
		addGroupMember.putExtra(CommonConstants.KEY_MODE,
				CommonConstants.MODE_MULTI);
		addGroupMember.putExtra("isAddMember", true);
		addGroupMember.putExtra("showSearchHeader", true);

		ArrayList<ContactPersonInfo> selectedList = CreateNoticeActivity.selectedReceivers
				.getPersonList(13);
		for (ContactPersonInfo info : selectedList) {
			info.setType(0);
		}

		addGroupMember
				.putParcelableArrayListExtra("selectedItems", selectedList);
		startFragmentForResult(addGroupMember, REQUEST_SELECT_CONTACT_DEPT);
	}

	/**
	 * Loads the current user's stored history, sorts it newest first, keeps at most 30 entries and
	 * shows them under the two headers.
	 */
	private void loadHistory() {
		String uid = LoginManager.getInstance(this).getCurrentUser().getId();
		List<NotifyHistory> historys = historyManager.queryByUser(uid);
		// newest first
		for (int i = 0; i < historys.size() - 1; i++) {
			for (int j = 0; j < historys.size() - 1 - i; j++) {
				NotifyHistory ni1 = historys.get(j);
				NotifyHistory ni2 = historys.get(j + 1);

				System.out
						.println(ni1.getUpdateTime() + " : " + ni2.getUpdateTime());
				if (ni1.getUpdateTime() < ni2.getUpdateTime()) {
					historys.set(j, ni2);
					historys.set(j + 1, ni1);
				}

			}
		}
		// The second header section is shown whenever any history exists; nothing here hides it
		// again.
		if (!historys.isEmpty()) {
			receiverHeader.getLlheader2().setVisibility(View.VISIBLE);
		}
		// subList is a view over the first 30 sorted items; addAll copies them into historyItems.
		if (historys.size() > 30) {
			historys = historys.subList(0, 30);
		}
		historyItems.addAll(historys);

		for (NotifyHistory no : historyItems) {
			System.out.println(no.getUpdateTime());
		}

		historyAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Only the search bar registers this listener, so other views do nothing here.
		if (v == searchBar) {
			Bundle data = new Bundle();
			Intent intent = new Intent(this, ContactPersonSearchActivity.class);
			data.putBoolean("fromAddChatPersonSearch", true);
			// Sends the persons stored under 11 plus their count; the REQUEST_SEARCH_PERSON branch
			// writes the result back under 11.
			ArrayList<ContactPersonInfo> alSelectedPerson = CreateNoticeActivity.selectedReceivers
					.getPersonList(11);
			data.putInt("selCount", alSelectedPerson.size());
			data.putParcelableArrayList("selectedItems", alSelectedPerson);
			data.putInt(CommonConstants.KEY_MODE, CommonConstants.MODE_SEARCH);
			data.putBoolean("choiceModel", true);
			intent.putExtras(data);
			startActivityForResult(intent, REQUEST_SEARCH_PERSON);
		}
	}

	/**
	 * Turns each selected chat group into a ConversationInfo with its id, title and type 2 so the
	 * picker receives the current picks in its own form.
	 */
	final void startChatGroupSelection() {
		Intent intent = new Intent(this, SelectConversationFragment.class);
		ArrayList<ConversationInfo> chatGroupSelectedList = new ArrayList<ConversationInfo>();
		for (AttChatGroup chatGroup : CreateNoticeActivity.selectedReceivers.list_chat_group) {
			ConversationInfo conversationInfo = new ConversationInfo();
			conversationInfo.setId(chatGroup.getGroupId());
			conversationInfo.setTitle(chatGroup.getGroupName());
			conversationInfo.setType(2);

			chatGroupSelectedList.add(conversationInfo);
		}
		intent.putExtra("selectedItems", chatGroupSelectedList);
		intent.putExtra(CommonConstants.KEY_MODE, CommonConstants.MODE_MULTI);
		startFragmentForResult(intent, REQUEST_SELECT_CHAT_GROUP);
	}

	/**
	 * Sends both the selected classes and the person list under 7; the REQUEST_SELECT_CLAZZ branch
	 * replaces both from the result.
	 */
	final void startClazzSelection() {
		Intent intent = new Intent(this, SelClazzReceiverActivity.class);
		intent.putExtra("selectedClazzItems", CreateNoticeActivity.selectedReceivers.list_clazz);
		intent.putParcelableArrayListExtra("selectedItems", CreateNoticeActivity.selectedReceivers.getPersonList(7));
		startActivityForResult(intent, REQUEST_SELECT_CLAZZ);
	}

	/**
	 * Sends the persons under 0 and the department list for flag true; the REQUEST_ADD_MEMBER
	 * branch writes back to the same pair.
	 */
	final void startGroupMemberSelection() {
		Intent intent = new Intent(this, AddGroupMemberActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("from", "addGroupMember");
		bundle.putParcelableArrayList("selectedItems",
				CreateNoticeActivity.selectedReceivers.getPersonList(0));
		bundle.putParcelableArrayList("selectedDeptItems",
				CreateNoticeActivity.selectedReceivers.getDepartmentList(true));
		bundle.putBoolean("onlyChoicePerson", false);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_ADD_MEMBER);
	}

	/**
	 * Same picker as startGroupMemberSelection, but it uses the person list under 9, the
	 * department list for flag false, and the TYPE_DEPT select type.
	 */
	final void startDeptMemberSelection() {
		Intent intent = new Intent(this, AddGroupMemberActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("from", "addGroupMember");
		bundle.putParcelableArrayList("selectedItems",
				CreateNoticeActivity.selectedReceivers.getPersonList(9));
		bundle.putParcelableArrayList("selectedDeptItems",
				CreateNoticeActivity.selectedReceivers.getDepartmentList(false));
		bundle.putBoolean("onlyChoicePerson", false);
		bundle.putInt(CommonConstants.KEY_SELECT_TYPE, CommonConstants.TYPE_DEPT);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_ADD_MEMBER_DEPT);
	}

	/**
	 * Sends the selected groups and the persons under 6; the REQUEST_SELECT_GROUP branch replaces
	 * both.
	 */
	final void startGroupSelection() {
		Intent intent = new Intent(this, SelGroupReceiverActivity.class);
		intent.putParcelableArrayListExtra("selectedGroupItems",
				CreateNoticeActivity.selectedReceivers.list_group);
		intent.putParcelableArrayListExtra("selectedItems",
				CreateNoticeActivity.selectedReceivers.getPersonList(6));
		startActivityForResult(intent, REQUEST_SELECT_GROUP);
	}

	/**
	 * Every branch ignores a null data intent. Otherwise it stores the returned lists in the place
	 * the matching start method read from and adds up their sizes. A total above zero finishes
	 * back to the notice screen; zero resets the header so another kind can be chosen. Example: 2
	 * persons and 1 department returned gives count 3, so the screen finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ADD_MEMBER && data != null) {
			ArrayList<ContactPersonInfo> alSelectedPerson = data.getParcelableArrayListExtra("selectedItems");
			ArrayList<ContactsDepartmentInfo> alSelectedDept = data.getParcelableArrayListExtra("selectedDeptItems");
			int count = 0;

			// If both lists are missing, nothing is stored and the header is not reset.
			if (alSelectedPerson != null || alSelectedDept != null) {
				if (alSelectedPerson != null) {
					CreateNoticeActivity.selectedReceivers.setPersonList(
							alSelectedPerson, 0);
					count += alSelectedPerson.size();
				}
				if (alSelectedDept != null) {
					CreateNoticeActivity.selectedReceivers.setDepartmentInfoList(
							alSelectedDept, true);
					count += alSelectedDept.size();
				}
				if (count != 0) {
					finish();
				} else {
					receiverHeader.resetSelection();
				}
			}
		} else if (requestCode == REQUEST_ADD_MEMBER_DEPT && data != null) {
			ArrayList<ContactPersonInfo> alSelectedPerson = data.getParcelableArrayListExtra("selectedItems");
			ArrayList<ContactsDepartmentInfo> alSelectedDept = data.getParcelableArrayListExtra("selectedDeptItems");
			int count = 0;

			if (alSelectedPerson != null || alSelectedDept != null) {
				if (alSelectedPerson != null) {
					CreateNoticeActivity.selectedReceivers.setPersonList(
							alSelectedPerson, 9);
					count += alSelectedPerson.size();
				}
				if (alSelectedDept != null) {
					CreateNoticeActivity.selectedReceivers.setDepartmentInfoList(
							alSelectedDept, false);
					count += alSelectedDept.size();
				}
				if (count != 0) {
					finish();
				} else {
					receiverHeader.resetSelection();
				}
			}
		} else if (requestCode == REQUEST_SELECT_GROUP && data != null) {
			ArrayList<ContactPersonInfo> personList = data.getParcelableArrayListExtra("selectedItems");
			ArrayList<Group> list_group = data.getParcelableArrayListExtra("selectedGroupItems");
			int count = 0;
			if (list_group != null) {
				// The group list is replaced, not merged, so groups removed in the picker are
				// dropped here too.
				CreateNoticeActivity.selectedReceivers.list_group.clear();
				CreateNoticeActivity.selectedReceivers.list_group.addAll(list_group);
				count += list_group.size();
			}
			if (personList != null) {
				CreateNoticeActivity.selectedReceivers.setPersonList(personList, 6);
				count += personList.size();
			}

			if (count != 0) {
				finish();
			} else {
				receiverHeader.resetSelection();
			}
		} else if (requestCode == REQUEST_SELECT_CLAZZ && data != null) {
			ArrayList<ContactPersonInfo> personList = data
					.getParcelableArrayListExtra("selectedItems");
			ArrayList<Clazz> list_clazz = data
					.getParcelableArrayListExtra("selectedClazzItems");

			int count = 0;
			if (list_clazz != null) {
				// Replaced the same way as the group list, clear first and then addAll.
				CreateNoticeActivity.selectedReceivers.list_clazz.clear();
				CreateNoticeActivity.selectedReceivers.list_clazz.addAll(list_clazz);
				count += list_clazz.size();
			}
			if (personList != null) {
				CreateNoticeActivity.selectedReceivers.setPersonList(personList, 7);
				count += personList.size();
			}

			if (count != 0) {
				finish();
			} else {
				receiverHeader.resetSelection();
			}
		} else if (requestCode == REQUEST_SELECT_PERSON && data != null) {
			ArrayList<ContactPersonInfo> alSelectedPerson = data
					.getParcelableArrayListExtra("selectedItems");

			int count = 0;
			if (alSelectedPerson != null) {
				// Persons from this request code are stored under 12.
				CreateNoticeActivity.selectedReceivers.setPersonList(
						alSelectedPerson, 12);
				count += alSelectedPerson.size();
			}
			if (count != 0) {
				finish();
			} else {
				receiverHeader.resetSelection();
			}
		} else if (requestCode == REQUEST_SEARCH_PERSON && data != null
				&& resultCode == Activity.RESULT_OK) {
			ArrayList<ContactPersonInfo> alSelectedPerson = data
					.getParcelableArrayListExtra("selectedItems");
			ArrayList<ContactsDepartmentInfo> alSelectedDept = data
					.getParcelableArrayListExtra("selectedDeptItems");
			int count = 0;

			if (alSelectedPerson != null || alSelectedDept != null) {
				if (alSelectedPerson != null) {
					CreateNoticeActivity.selectedReceivers.setPersonList(
							alSelectedPerson, 11);
					count += alSelectedPerson.size();
				}
				if (alSelectedDept != null) {
					CreateNoticeActivity.selectedReceivers.setDepartmentInfoList(
							alSelectedDept, false);
					count += alSelectedDept.size();
				}
				if (count != 0) {
					finish();
				} else {
					receiverHeader.resetSelection();
				}
			}
		} else if (requestCode == REQUEST_SELECT_CHAT_GROUP && data != null) {
			int count = 0;
			ArrayList<ConversationInfo> alSelectedChatGroup = data.getParcelableArrayListExtra("selectedItems");
			if (alSelectedChatGroup != null) {
				// Each returned chat group is passed to addItem one at a time instead of replacing
				// a whole list as the other branches do.
				count += alSelectedChatGroup.size();
				for (ConversationInfo chatGroup : alSelectedChatGroup) {
					AttChatGroup attChatGroup = new AttChatGroup();
					attChatGroup.setGroupId(chatGroup.getId());
					attChatGroup.setGroupName(chatGroup.getTitle());
					attChatGroup
							.setListPic(new ArrayList<>(chatGroup.getListPic()));
					CreateNoticeActivity.selectedReceivers.addItem(attChatGroup);
				}
			}

			if (count != 0) {
				finish();
			} else {
				receiverHeader.resetSelection();
			}
		} else if (requestCode == REQUEST_SELECT_CONTACT_DEPT && data != null) {
			int count = 0;
			ArrayList<ContactPersonInfo> alSelectedPerson = data.getParcelableArrayListExtra("selectedItems");
			if (alSelectedPerson != null) {
				CreateNoticeActivity.selectedReceivers.setPersonList(alSelectedPerson, 13);
				count += alSelectedPerson.size();
			}

			if (count != 0) {
				finish();
			} else {
				receiverHeader.resetSelection();
			}
		} else if (requestCode == REQUEST_SELECT_FOLLOWER && data != null) {
			int count = 0;
			ArrayList<ContactPersonInfo> alSelectedPerson = data.getParcelableArrayListExtra("selectedItems");
			if (alSelectedPerson != null) {
				CreateNoticeActivity.selectedReceivers.setPersonList(alSelectedPerson, 14);
				count += alSelectedPerson.size();
			}

			if (count != 0) {
				finish();
			} else {
				receiverHeader.resetSelection();
			}
		} else if (requestCode == REQUEST_SELECT_FOLLOWING && data != null) {
			int count = 0;
			ArrayList<ContactPersonInfo> alSelectedPerson = data.getParcelableArrayListExtra("selectedItems");
			if (alSelectedPerson != null) {
				CreateNoticeActivity.selectedReceivers.setPersonList(alSelectedPerson, 15);
				count += alSelectedPerson.size();
			}

			if (count != 0) {
				finish();
			} else {
				receiverHeader.resetSelection();
			}
		}
	}

	/**
	 * Adds one receiver from a history row straight to selectedReceivers, then finishes; a
	 * receiver already present only gets a toast and the screen stays open.
	 */
	private class HistoryItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Header rows added without data return null here, so the null check skips taps on the
			// search bar and receiver header.
			NotifyHistory history = (NotifyHistory) parent.getItemAtPosition(position);
			if (history != null) {
				int target = history.getTargetType();
				// The target type picks the class the stored JSON is parsed into and the list
				// checked for duplicates: 1 groups by id, 3 persons by uid, 2 departments by id, 5
				// chat groups by group id, 4 classes by courseid. Any other type does nothing.
				if (target == 1) {
					String json = history.getJson();
					// An empty JSON string does nothing and the screen stays open.
					if (!StringUtils.isEmpty(json)) {
						Group group = JsonHelper.getInstance().fromJson(json, Group.class);
						for (Group g : CreateNoticeActivity.selectedReceivers.list_group) {
							// A match returns before addItem, so a receiver is never added twice
							// this way.
							if (g.getId().equals(group.getId())) {
								ToastUtils.showText(SelReceiverActivity.this, "已添加过");
								return;
							}
						}
						CreateNoticeActivity.selectedReceivers.addItem(group);
						finish();
					}
				} else if (target == 3) {
					String json = history.getJson();
					if (!StringUtils.isEmpty(json)) {
						ContactPersonInfo personInfo = JsonHelper.getInstance().fromJson(json,
								ContactPersonInfo.class);
						for (ContactPersonInfo p : CreateNoticeActivity.selectedReceivers.list_person) {
							if (p.getUid().equals(personInfo.getUid())) {
								ToastUtils.showText(SelReceiverActivity.this, "已添加过");
								return;
							}
						}
						CreateNoticeActivity.selectedReceivers.addItem(personInfo);
						finish();
					}

				} else if (target == 2) {
					String json = history.getJson();
					if (!StringUtils.isEmpty(json)) {
						ContactsDepartmentInfo info = JsonHelper.getInstance().fromJson(json,
								ContactsDepartmentInfo.class);
						for (ContactsDepartmentInfo p : CreateNoticeActivity.selectedReceivers.list_dept) {
							if (p.getId().equals(info.getId())) {
								ToastUtils.showText(SelReceiverActivity.this, "已添加过");
								return;
							}
						}
						CreateNoticeActivity.selectedReceivers.addItem(info);
						finish();
					}

				} else if (target == 5) {
					String json = history.getJson();
					if (!StringUtils.isEmpty(json)) {
						AttChatGroup attChatGroup = JsonHelper.getInstance().fromJson(json,
								AttChatGroup.class);
						for (AttChatGroup p : CreateNoticeActivity.selectedReceivers.list_chat_group) {
							if (p.getGroupId().equals(attChatGroup.getGroupId())) {
								ToastUtils.showText(SelReceiverActivity.this, "已添加过");
								return;
							}
						}
						CreateNoticeActivity.selectedReceivers.addItem(attChatGroup);
						finish();
					}

				} else if (target == 4) {
					String json = history.getJson();
					if (!StringUtils.isEmpty(json)) {
						Clazz clazz = JsonHelper.getInstance().fromJson(json, Clazz.class);
						for (Clazz p : CreateNoticeActivity.selectedReceivers.list_clazz) {
							// Classes are matched on their courseid field, not an id getter.
							if (p.courseid.equals(clazz.courseid)) {
								ToastUtils.showText(SelReceiverActivity.this, "已添加过");
								return;
							}
						}
						CreateNoticeActivity.selectedReceivers.addItem(clazz);
						finish();
					}
				}

			}
		}
	}

}
