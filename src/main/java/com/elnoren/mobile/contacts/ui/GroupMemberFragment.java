/*
 * Shows a paged, pull-to-refresh list of a group's members, fetched one page at a time through a
 * LoaderManager loader. The user can open a member's profile, start or forward a chat to one
 * member, or pick several members in choice mode. Loaded GroupMembers accumulate in memberList,
 * deduplicated by uid, and are rebuilt into personList, which the adapter shows. After each load,
 * flower counts are fetched for persons lacking them and copied onto them in a background task.
 * The selection lives in selectedPersons and selectedGroups; the helper listeners change these
 * lists directly, and they travel to and from the search and chat screens through intents.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactFlowerLoader;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.model.ContactPersonStub;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupMember;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.widget.AttachmentSendDialog;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.common.ImageItem;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GroupMemberFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		FriendListAdapter3.FriendActionListener {

	/**
	 * Request codes for screens this fragment opens; their results come back through
	 * onActivityResult.
	 */
	private static final int REQUEST_SEARCH_MEMBER = 69;
	private static final int LOADER_ID = 21;
	private static int REQUEST_LOGIN_INFO = 66;
	public static int REQUEST_ATTACHMENT = 2046;

	/**
	 * Result code set when the selection is returned on back; onActivityResult recognizes the same
	 * code coming back from the search screen.
	 */
	public static final int RESULT_SELECTED_PERSONS = 11;
	public static final int REQUEST_VALIDATE_FRIEND = 3;

	public static final int REQUEST_CREATE_CHAT = 5;

	/**
	 * Display mode from the arguments. Outside choice mode it decides whether a click starts a
	 * chat, forwards, or opens a profile.
	 */
	private int mode;
	private String groupId;
	private boolean isChoiceMode = false;
	/**
	 * Package-visible so the dialog and select-all listeners can reset it. The adapter holds the
	 * same list object to mark selected rows, so in-place changes show after notifyDataSetChanged.
	 */
	ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<ContactPersonInfo>();
	private ArrayList<Group> selectedGroups = new ArrayList<Group>();

	/**
	 * Flower counts fetched by FriendFlowerTask; the list is cleared before each new request and
	 * read through a copy in attachFlowerData.
	 */
	List<FriendFlowerData> flowerDataList = new ArrayList<FriendFlowerData>();

	private boolean isFromAtTo = false;

	private Activity activity;

	/**
	 * Set by showSendConfirm when exactly one attachment is forwarded; the dialog listeners and
	 * onActivityResult use it.
	 */
	com.elnoren.mobile.widget.AttachmentSendDialog attachmentDialog;

	private String keyword;

	private Button leftButton;
	private Button rightButton;

	private List<GroupMember> memberList;
	/**
	 * Rows shown by the adapter, rebuilt from memberList; GroupMemberRefreshListener may swap in a
	 * new empty list.
	 */
	List<ContactPersonInfo> personList;
	FriendListAdapter3 adapter;

	private SwipeListView listView;
	private LoaderManager loaderManager;

	View loadingView;
	View reloadView;

	private ViewGroup noListTipView;

	/**
	 * Total member count and page count from the last successful response, used to decide whether
	 * more pages exist.
	 */
	private int totalCount;
	private int pageCount;

	private String uid;
	/**
	 * Sort order sent to the server; an argument of 0, or none at all, maps to 1.
	 */
	private int sortOrder = 1;

	private static final int PAGE_SIZE = 40;

	private TextView titleView;
	private TextView loadingText;
	private View topView;
	private View searchBarView;

	private CheckBox selectAllBox;

	/**
	 * Caches the host activity, the loader manager and the user id that every member URL includes.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		loaderManager = getLoaderManager();
		uid = UrlBuilder.getUid(activity);

	}

	/**
	 * Registered only between onStart and onStop, so friend-info events update the list only while
	 * the fragment is started.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	/**
	 * The event's content is not read; any ContactPersonStub post just redraws the rows.
	 */
	@Subscribe
	public void updateFriendInfo(ContactPersonStub personStub) {

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated apart from the content, so it can become the list header, or stay detached when
		// searching.
		searchBarView = inflater.inflate(R.layout.search_bar_normal, null);
		View contentView = inflater.inflate(R.layout.fragment_group_member_list, null);
		initViews(contentView);
		return contentView;
	}

	/**
	 * Runs after onCreateView, so every view bound in initViews exists. Arguments are read first
	 * because the adapter setup, the header choice and the first URL depend on them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		memberList = new ArrayList<GroupMember>();
		personList = new ArrayList<ContactPersonInfo>();

		Bundle args = getArguments();
		if (args != null) {
			mode = args.getInt(CommonConstants.KEY_MODE);
			// 获取班级成员
			groupId = args.getString("groupId");
			isChoiceMode = args.getBoolean("choiceModel", false);
			isFromAtTo = args.getBoolean("isFromAtTo", false);
			int order = args.getInt("order");
			// For example, order 0 gives 1 and order 3 stays 3.
			sortOrder = order == 0 ? 1 : order;
			keyword = args.getString("kw");

			ArrayList<ContactPersonInfo> selected = args.getParcelableArrayList("selectedItems");
			ArrayList<Group> selectedGroup = args.getParcelableArrayList("selectedGroupItems");
			// Passed lists replace the empty defaults, so the caller's selection is kept.
			if (selected != null) {
				selectedPersons = selected;
			}
			if (selectedGroup != null) {
				selectedGroups = selectedGroup;
			}
		}

		// A keyword means this fragment shows search results, so the title bar and the search
		// header are left out.
		if (!StringUtils.isEmpty(keyword)) {
			topView.setVisibility(View.GONE);
		} else {
			listView.addHeaderView(searchBarView);
		}
		searchBarView.setOnClickListener(this);
		adapter = new FriendListAdapter3(getActivity(), personList);
		adapter.setListener(this);
		adapter.setSelectable(isChoiceMode);
		// The adapter gets the same list object, so later in-place edits of selectedPersons reach
		// it.
		adapter.setSelectedPersons(selectedPersons);
		adapter.setDisplayMode(mode);
		listView.setAdapter(adapter);
		// Stays visible until onMembersLoaded hides it.
		loadingView.setVisibility(View.VISIBLE);
		setupViews();
		loadMembers();
		listView.setOnItemClickListener(this);
	}

	private void initViews(View contentView) {
		leftButton = (Button) findView(contentView, com.fanzhou.core.R.id.btnLeft);
		rightButton = (Button) findView(contentView, com.fanzhou.core.R.id.btnRight);
		titleView = (TextView) findView(contentView, io.vov.vitamio.R.id.tvTitle);
		loadingView = findView(contentView, com.elnoren.fanya.aphone.R.id.viewLoading);
		loadingText = (TextView) findView(contentView, io.vov.vitamio.R.id.tvLoading);
		noListTipView = (ViewGroup) findView(contentView, R.id.vg_no_list_tip);
		listView = (SwipeListView) findView(contentView, R.id.listView);
		reloadView = contentView.findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
		topView = contentView.findViewById(io.vov.vitamio.R.id.top);
	}

	/**
	 * No more pages are assumed until the first load result says otherwise.
	 */
	private void setupViews() {
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		titleView.setText(activity.getString(R.string.pcenter_message_addfirend_MemberList));

		listView.initLoadFooter();
		listView.onRefreshComplete();
		listView.setHasMoreData(false);
		listView.setOnRefreshListener(new GroupMemberRefreshListener(
				this));
		listView.setLoadNextPageListener(new GroupMemberLoadMoreListener(
				this));

		if (isChoiceMode) {
			// Inside the search activity the confirm button belongs to the host, so that button is
			// labelled and wired instead of the layout's own.
			if (getActivity() instanceof GroupMemberSearchActivity) {
				rightButton =  ((GroupMemberSearchActivity)getActivity()).getRightButton();
			}
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(this);
			updateConfirmButton();
		}
	}

	private void setSelectAllListener() {
		selectAllBox.setOnCheckedChangeListener(new SelectAllCheckListener(this));
	}

	/**
	 * Switches the select-all checkbox label between its deselect and select wording.
	 */
	void updateSelectAllText(boolean flag) {
		if (flag) {
			selectAllBox.setText("取消全选");
		} else {
			selectAllBox.setText("全选");
		}
	}

	/**
	 * Destroying first matters because initLoader would otherwise reuse an existing loader with
	 * this id and ignore the new arguments. The page number follows from the members held: 0 gives
	 * page 1, 40 gives page 2, 85 gives page 3.
	 */
	final void loadMembers() {
		loaderManager.destroyLoader(LOADER_ID);
		int pageNum = memberList.size() / PAGE_SIZE + 1;
		String url = null;
		// An empty keyword fetches the plain member list; otherwise the member search runs with
		// the same paging.
		if (StringUtils.isEmpty(keyword)) {
			url = UrlBuilder.getGroupMemberListUrl(groupId, "", uid, sortOrder, pageNum, PAGE_SIZE);
		} else {
			url = UrlBuilder.searchGroupMemberListUrl(groupId, "", uid, keyword, sortOrder, pageNum, PAGE_SIZE);
		}
		Bundle args = new Bundle();
		args.putString("url", url);
		loaderManager.initLoader(LOADER_ID, args, new GroupMemberLoaderCallbacks());
	}

	/**
	 * Routes loader events into onMembersLoaded; only LOADER_ID gets a loader, and any other id
	 * gets null.
	 */
	class GroupMemberLoaderCallbacks implements LoaderManager.LoaderCallbacks {

		private GroupMemberLoaderCallbacks() {
		}

		@Override
		public Loader<TDataList<GroupMember>> onCreateLoader(int id, Bundle args) {
			Loader<TDataList<GroupMember>> loader = null;
			if (id == LOADER_ID) {
				loader = new DataListLoader<GroupMember>(getActivity(), args, GroupMember.class, false);
			}
			return loader;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onMembersLoaded((Loader<TDataList<GroupMember>>) loader, (TDataList<GroupMember>) data);
		}

		public void onMembersLoaded(Loader<TDataList<GroupMember>> loader, TDataList<GroupMember> result) {
			// The loader is destroyed once its result is read, so each loadMembers call starts a
			// new one.
			loaderManager.destroyLoader(LOADER_ID);
			listView.onRefreshComplete();
			listView.onLoadComplete();
			loadingView.setVisibility(View.GONE);
			// A result of 1 means success; anything else takes the error path.
			if (result.getResult() == 1) {
				reloadView.setVisibility(View.GONE);
				totalCount = result.getData().getAllCount();
				pageCount = result.getData().getPageCount();
				// After a pull-to-refresh, personList is a new empty list, so the adapter is
				// pointed at it before the rows are rebuilt.
				if (personList.isEmpty()) {
					adapter.setPersons(personList);
				}
				// Only members whose uid is not yet held are appended.
				mergeMembers(result.getData().getList());
				if (!memberList.isEmpty()) {
					refreshPersonList();
				}
				if (memberList.isEmpty()) {
					noListTipView.setVisibility(View.VISIBLE);
				} else {
					// Example: with 80 members held, totalCount 200 and pageCount 5, (80 - 40 + 1)
					// / 40 + 1 = 2, and since 5 > 2 another page is offered.
					if (memberList.size() >= totalCount) {
						listView.setHasMoreData(false);
					} else {
						int count = memberList.size();
						if (pageCount > (count - PAGE_SIZE + 1) / PAGE_SIZE + 1) {
							listView.setHasMoreData(true);
						} else {
							listView.setHasMoreData(false);
						}
					}
				}
				// Flower counts are requested after the rows are rebuilt, because rebuilding makes
				// fresh ContactPersonInfo objects without them.
				if(!personList.isEmpty()) {
					loadFlowerData(personList);
				}
			} else {
				String errorMsg = result.getErrorMsg();
				// A blank server message falls back to a generic load-error string; the reload
				// view then retries the same page.
				if (StringUtils.isBlank(errorMsg)) {
					errorMsg = getActivity().getString(com.elnoren.share.R.string.exception_data_get_error);
				}
				ToastUtils.showText(getActivity(), errorMsg);

				reloadView.setVisibility(View.VISIBLE);
				reloadView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadMembers();
					}
				});
			}
		}

		@Override
		public void onLoaderReset(Loader loader) {

		}
	}

	@Override
	public void onClick(View v) {
		if (v == leftButton) {
			onBackPressed();
		} else if (v == rightButton) {
			confirmSelection();
		} else if (v == searchBarView) {
			openSearch();
		}
	}

	/**
	 * Passes the current selection and flags to the search screen. The fragment arguments are
	 * added last, so any keys they share take their values. The selection comes back under
	 * REQUEST_SEARCH_MEMBER.
	 */
	private void openSearch() {
		Intent intent = new Intent(this.getActivity(), GroupMemberSearchActivity.class);
		Bundle args = getArguments();
		intent.putParcelableArrayListExtra("selectedGroupItems", selectedGroups);
		intent.putParcelableArrayListExtra("selectedItems", selectedPersons);
		intent.putExtra("isFromAtTo", isFromAtTo);
		intent.putExtra("groupId", groupId);
		intent.putExtra("choiceModel", isChoiceMode);
		intent.putExtra("selCount", selectedGroups.size() + selectedPersons.size());
		intent.putExtras(args);
		getActivity().startActivityForResult(intent, REQUEST_SEARCH_MEMBER);
		getActivity().overridePendingTransition(io.vov.vitamio.R.anim.alpha_in, io.vov.vitamio.R.anim.hold);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContactPersonInfo person = (ContactPersonInfo) parent.getItemAtPosition(position);
		if (isChoiceMode) {
			toggleSelection(person);
		} else {
			if (mode == CommonConstants.MODE_START_CHAT || mode == CommonConstants.MODE_FORWARD) {
				if (mode == CommonConstants.MODE_FORWARD) {
					showSendConfirm(person);
				} else {
					// Starting a chat replaces the selection with a new list that holds just this
					// person.
					selectedPersons = new ArrayList<ContactPersonInfo>();
					selectedPersons.add(person);
					sendSelection();
				}
			} else {
				Intent intent = new Intent(getActivity(), LoginInfoActivity.class);
				intent.putExtra("uid", person.getUid());
				getActivity().startActivityForResult(intent, REQUEST_LOGIN_INFO);
			}
		}
	}

	/**
	 * Needs fragment arguments; without them nothing is shown. A single attachment gets the
	 * attachment dialog, which can add a message and images; otherwise a plain confirmation names
	 * the person.
	 */
	private void showSendConfirm(final ContactPersonInfo person) {
		Bundle args = getArguments();
		if (args == null)
			return;
		List<Attachment> attList = args.getParcelableArrayList("attachmentList");
		String personName = person.getName();
		// Together these conditions mean exactly one attachment.
		if (attList != null && !attList.isEmpty() && attList.size() <= 1) {
			attachmentDialog = new AttachmentSendDialog(activity);
			attachmentDialog.setTitleText("发送给 " + personName);
			Attachment att = attList.get(0);
			attachmentDialog.setAttachment(att, false);
			attachmentDialog.setNegativeButton("取消", new DismissAttachmentListener(this));
			attachmentDialog.setPositiveButton("确定", new SendAttachmentListener(this, person));
			attachmentDialog.show();
		} else {
			final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
			confirmDialog.setMessageText("确定转发给：\n\n" + personName);
			confirmDialog.setNegativeButton("取消", new DismissDialogListener2(this, confirmDialog));
			confirmDialog.setPositiveButton("确定", new ForwardConfirmListener(this, confirmDialog, person));
			confirmDialog.show();
		}
	}

	/**
	 * Works on a copy, so personList is untouched. Entries that already have flower data are
	 * dropped, and i steps back after each removal so the element that shifts into slot i is
	 * checked too. If nothing is left, no request is made.
	 */
	protected void loadFlowerData(List<ContactPersonInfo> fdlist) {
		List<ContactPersonInfo> list = new ArrayList<ContactPersonInfo>(fdlist);
		for (int i = 0; i < list.size(); i++) {
			ContactPersonInfo cp = list.get(i);
			UserFlowerData obj = cp.getUserFlowerData();
			if (obj != null) {
				list.remove(i);
				i--;
			}
		}
		if (!list.isEmpty()) {
			// Old counts are cleared so that FriendFlowerTask appends only this request's results.
			flowerDataList.clear();
			ContactFlowerLoader flowerLoader = new ContactFlowerLoader(activity);
			flowerLoader.setUidsFromContacts(list);
			flowerLoader.loadFlowers(new FriendFlowerTask(this));
		}
	}

	/**
	 * Hands a snapshot of personList to a background task, so the task does not iterate the live
	 * list that the UI may replace.
	 */
	final void fillFlowerData() {
		if (personList != null) {
			List<ContactPersonInfo> fdlist = new ArrayList<ContactPersonInfo>(personList);
			FlowerDataLoadTask task = new FlowerDataLoadTask(this, fdlist);
			task.execute();
		}
	}

	private void placeholder() {

	}

	/**
	 * Called from the background task. It iterates a copy of flowerDataList and gives the person
	 * the count of the first entry whose uid matches; with no match the person is left unchanged.
	 */
	void attachFlowerData(ContactPersonInfo cp) {
		List<FriendFlowerData> flowerList = new ArrayList<FriendFlowerData>(flowerDataList);
		for (FriendFlowerData ffd : flowerList) {
			if (ffd.getUid().equals(cp.getUid())) {
				cp.setUserFlowerData(ffd.getCount());
				break;
			}
		}
	}

	/**
	 * Drops incoming members whose uid is already held, removing them from the passed list itself,
	 * then appends what remains to memberList.
	 */
	private void mergeMembers(List<GroupMember> list) {
		for (GroupMember m : memberList) {
			String uid = m.getUid();
			for (int i = 0; i < list.size(); i++) {
				GroupMember incoming = list.get(i);
				if (StringUtils.isEqual(uid, incoming.getUid())) {
					// 去掉重复
					list.remove(i);
				}
			}
		}
		if (!list.isEmpty()) {
			memberList.addAll(list);
		}
	}

	/**
	 * Always reports that back presses are handled here.
	 */
	@Override
	public boolean handlesBackPressed() {        
		return true;
	}

	/**
	 * In choice mode, back does not cancel. The current selection is returned with
	 * RESULT_SELECTED_PERSONS, the code onActivityResult expects from the search screen, and the
	 * activity closes.
	 */
	@Override
	public boolean onBackPressed() {
		if (!isChoiceMode) {
			return super.onBackPressed();
		} else {
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("selectedItems", selectedPersons);
			intent.putParcelableArrayListExtra("selectedGroupItems", selectedGroups);
			getActivity().setResult(RESULT_SELECTED_PERSONS, intent);
			getActivity().finish();
			return true;
		}
	}

	/**
	 * Acts only in choice mode. An at-to picker with at least one person returns uid and name
	 * pairs; create-chat mode opens the chat screen; every other case returns both lists with
	 * RESULT_OK.
	 */
	private void confirmSelection() {
		if (isChoiceMode) {
			if (isFromAtTo && selectedPersons.size() > 0) {
				returnAtToResult();
			} else {
				if (mode == CommonConstants.MODE_CREATE_CHAT) {
					sendSelection();
				} else {
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("selectedItems", selectedPersons);
					intent.putParcelableArrayListExtra("selectedGroupItems", selectedGroups);
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				}
			}
		}
	}

	/**
	 * Selected groups are left out; only persons become AtToInfo entries under atToList.
	 */
	private void returnAtToResult() {
		Intent intent = new Intent();
		ArrayList<AtToInfo> list = new ArrayList<AtToInfo>();
		for (ContactPersonInfo cp : selectedPersons) {
			list.add(new AtToInfo(cp.getUid(), cp.getName()));
		}
		intent.putExtra("atToList", list);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	/**
	 * Rebuilds every row from memberList, so earlier rows are replaced by new objects; null
	 * members are skipped.
	 */
	private void refreshPersonList() {
		personList.clear();
		for (GroupMember m : memberList) {
			ContactPersonInfo cp = toPersonInfo(m);
			if (cp != null) {
				personList.add(cp);
			}
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * Matches by uid rather than by object, because the rows are rebuilt as new objects on each
	 * load. The loop breaks right after removing, so the iterator is not advanced again.
	 */
	private void toggleSelection(ContactPersonInfo person) {
		boolean removed = false;
		Iterator<ContactPersonInfo> iter = selectedPersons.iterator();
		while (iter.hasNext()) {
			ContactPersonInfo p = iter.next();
			if (p.getUid().equals(person.getUid())) {
				selectedPersons.remove(p);
				removed = true;
				break;
			}
		}
		if (!removed) {
			selectedPersons.add(person);
		}
		adapter.notifyDataSetChanged();
		updateConfirmButton();
	}

	private ContactPersonInfo toPersonInfo(GroupMember m) {
		ContactPersonInfo cp = null;
		if (m != null) {
			cp = new ContactPersonInfo();
			cp.setUid(m.getUid());
			cp.setName(m.getName());
			cp.setPic(m.getPic());
			cp.setPuid(m.getPuid());
			cp.setSchoolname(m.getSchoolname());
		}
		return cp;
	}

	/**
	 * Counts persons and groups together: 2 persons and 1 group label the button 确定(3). Outside
	 * choice mode the button is left unchanged.
	 */
	final void updateConfirmButton() {
		int count = selectedPersons.size() + selectedGroups.size();
		String txt = "确定(" + count + ")";
		if (isChoiceMode) {
			rightButton.setText(txt);
		}
	}

	/**
	 * removeFriend is sent as the opposite of isFriend; for example, isFriend false sends
	 * removeFriend true.
	 */
	@Override
	public void onFriendActionRequested(ContactPersonInfo contactInfo, boolean isFriend) {
		Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
		intent.putExtra("friendid", contactInfo.getUid());
		intent.putExtra("removeFriend", !isFriend);
		getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_VALIDATE_FRIEND) {
			if (resultCode == Activity.RESULT_OK) {
				adapter.notifyDataSetChanged();
			}
		} else if (requestCode == REQUEST_LOGIN_INFO) {
			adapter.notifyDataSetChanged();
		} else if (requestCode == REQUEST_SEARCH_MEMBER) {
			// The search screen's selection is copied into the existing lists rather than
			// replacing them, so the adapter keeps the list object it was given; the returned
			// lists are then emptied.
			if (resultCode == RESULT_SELECTED_PERSONS && data != null) {
				ArrayList<ContactPersonInfo> selected = data.getParcelableArrayListExtra("selectedItems");
				ArrayList<Group> selectedGroup = data.getParcelableArrayListExtra("selectedGroupItems");
				if (selected != null) {
					selectedPersons.clear();
					selectedPersons.addAll(selected);
					selected.clear();
				}
				if (selectedGroup != null) {
					selectedGroups.clear();
					selectedGroups.addAll(selectedGroup);
					selectedGroup.clear();
				}
				adapter.notifyDataSetChanged();
				updateConfirmButton();
			} else if (resultCode == Activity.RESULT_OK) {
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			}
		} else if (requestCode == REQUEST_CREATE_CHAT) {
			// A created chat closes this screen with RESULT_OK and an empty intent.
			if (resultCode == Activity.RESULT_OK) {

				Intent intent = new Intent();
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		} else if (requestCode == REQUEST_ATTACHMENT) {
			// Attachment picks made from the send dialog are forwarded to it, if one has been
			// built.
			if (resultCode == Activity.RESULT_OK && attachmentDialog != null) {
				attachmentDialog.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Starts the chat with no message text and no images.
	 */
	final void sendSelection() {
		startChat("", null);
	}

	/**
	 * Builds a SelPersonInfo from both selection lists; if updateData leaves it empty, a toast
	 * asks for a contact and nothing starts. The fragment arguments bundle is reused as the intent
	 * extras, so values such as attachmentList travel along, and selPersonInfo is written into
	 * that bundle.
	 */
	void startChat(String txt, List<ImageItem> imgList) {
		SelPersonInfo selection = new SelPersonInfo();

		selection.list_person.addAll(selectedPersons);
		selection.list_group.addAll(selectedGroups);

		selection.updateData(false);
		if (selection.getSize() == 0) {
			ToastUtils.showText(getActivity(), "请选择联系人");
			return;
		}

		Intent intent = new Intent(activity, CreateChatOrAddMemberActivity.class);
		Bundle args = getArguments();
		if (args == null) {
			args = new Bundle();
		}
		args.putParcelable("selPersonInfo", selection);
		// In forward mode the text body comes first, then one image body per usable file path; the
		// list is attached only when it is non-empty.
		if (mode == CommonConstants.MODE_FORWARD) {
			ArrayList<ChatMessageBody> bodyList = new ArrayList<ChatMessageBody>();
			if (!TextUtils.isEmpty(txt)) {
				ChatMessageBody b = buildTextBody(txt);
				bodyList.add(b);
			}
			if (imgList != null && !imgList.isEmpty()) {
				for (ImageItem item : imgList) {
					ChatMessageBody b = buildImageBody(item.getImagePath());
					if (b != null) {
						bodyList.add(b);
					}
				}
			}
			if (!bodyList.isEmpty()) {
				args.putParcelableArrayList("chatMessageBodyList", bodyList);
			}
		}
		intent.putExtras(args);
		getActivity().startActivityForResult(intent, REQUEST_CREATE_CHAT);
	}

	private ChatMessageBody buildTextBody(String text) {
		ChatMessageBody b = new ChatMessageBody();
		b.setType(EMMessage.Type.TXT);
		b.setMessageBody(new TextMessageBody(text));
		return b;
	}

	/**
	 * Returns null for an empty path or a path that is not a regular file, and startChat skips
	 * those.
	 */
	private ChatMessageBody buildImageBody(String filePath) {
		ChatMessageBody b = null;
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.isFile()) {
				b = new ChatMessageBody();
				b.setType(EMMessage.Type.IMAGE);
				b.setMessageBody(new ImageMessageBody(file));
			}
		}
		return b;
	}
}
