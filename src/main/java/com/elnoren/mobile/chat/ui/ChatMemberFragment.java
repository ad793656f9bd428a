/*
 * Shows the member list of a chat group and lets the user search it, add members, remove members,
 * open profiles and send friend requests. onAttach reads the arguments (keyword, group id, mode,
 * course info). onCreateView builds the views, initAdapter fetches the group, and refreshMembers
 * turns its uid list into the members list that the adapter displays. Members without local
 * contact data are fetched through ContactPersonLoader, whose callback loads flower data (in
 * batches of 20 for course chats) and rebuilds the list. Removal runs an AsyncTask against
 * EMGroupManager and refreshes the list on success.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.elnoren.mobile.contacts.task.ContactPersonLoader;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.fanya.flower.FlowerPetalManager;
import com.elnoren.mobile.fanya.flower.model.MoocMemberItem;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupMember;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.user.UserInfo;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ChatMemberFragment extends BaseFragment2 implements OnClickListener {

	private static final int REQUEST_VALIDATE_FRIEND = 65287;
	public static final int REQUEST_SEARCH = 43777;
	/**
	 * Derived from REQUEST_SEARCH, so it equals 43778; onActivityResult tells the screens apart
	 * only by these distinct values.
	 */
	public static final int REQUEST_SELECT_PERSON = REQUEST_SEARCH + 1;// 选择人员
	private static final int REQUEST_CODE_RESERVED = 45052;

	Activity activity;
	private LoaderManager loaderManager;
	private FlowerManager flowerManager;
	private ContactManager contactManager;
	private UserInfo userInfo;
	EMGroup group;
	/**
	 * The same instance is handed to GroupMemberAdapter, so refreshMembers clears and refills it
	 * in place and then notifies the adapter instead of replacing it.
	 */
	private ArrayList<ContactPersonInfo> members = new ArrayList<ContactPersonInfo>(); // 群成员列表
	GroupMemberAdapter memberAdapter;
	SwipeListView memberListView;
	private TextView titleText;
	private Button leftButton;
	private Button rightButton;
	private View reloadView;
	View loadingView;
	private TextView noDataTip;
	private View titleBar;
	private String keyword;
	public int flowerCount = 0;
	/**
	 * Created in onAttach and passed to the adapter in group mode; both flower callbacks append to
	 * it, so it grows across loads.
	 */
	public List<UserFlower> flowers = null;
	// 课程信息
	ChatCourseInfo courseInfo;
	/**
	 * Read from KEY_FROM; FROM_COURSE_CHAT selects the course adapter, hides the add button and
	 * withholds delete rights.
	 */
	private int groupMode;
	private com.elnoren.mobile.contacts.ContactManager personHelper;
	String imGroupId;
	/**
	 * Set by onAddFriend just before the validation screen opens, and read back in
	 * onActivityResult to check whether that uid became a friend.
	 */
	ContactPersonInfo selectedPerson; // 当前选择的用户
	private FlowerPetalManager flowerPresenter;
	private static Executor executor = Executors.newCachedThreadPool();

	/**
	 * Recreated by each postMembersInBatches call on the thread that calls it, so batch runnables
	 * run there.
	 */
	Handler handler;
	/**
	 * Arguments should carry imGroupId and may carry kw, KEY_FROM and courseInfo; without a
	 * bundle, onAttach finishes the host activity.
	 */
	public static ChatMemberFragment newInstance(Bundle bundle) {
		ChatMemberFragment fragment = new ChatMemberFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		personHelper = new com.elnoren.mobile.contacts.ContactManager(this.activity);
		loaderManager = getLoaderManager();
		contactManager = ContactManager.getInstance(activity);
		flowerManager = FlowerManager.getInstance();
		flowerPresenter = new FlowerPetalManager(this.activity, loaderManager);
		flowers = new ArrayList<UserFlower>();
		userInfo = LoginManager.getInstance(this.activity).getUserInfo();
		Bundle bundle = getArguments();
		if (bundle == null) {
			getActivity().finish();
		} else {
			// A non-empty kw makes this a search-results view: no title bar, no search header, no
			// special entries, and no members that lack local contact data.
			keyword = bundle.getString("kw");
			imGroupId = bundle.getString("imGroupId");
			groupMode = bundle.getInt(CommonConstants.KEY_FROM);
			courseInfo = (ChatCourseInfo) bundle.getParcelable("courseInfo");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_group_member, container, false);
		initViews(view);
		initAdapter();
		// Passing true also queues every known contact for a remote fetch, so their flower data
		// gets loaded in the callback.
		refreshMembers(true);
		return view;
	}

	private void initViews(View view) {
		titleBar = view.findViewById(com.fanzhou.core.R.id.viewTitleBar);
		titleText = (TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle);
		leftButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnLeft);
		rightButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnRight);
		rightButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_group_add), null, null, null);
		rightButton.setVisibility(View.GONE);
		memberListView = (SwipeListView) view.findViewById(R.id.lvGroupMember);
		memberListView.setFooterDividersEnabled(false);
		memberListView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
		SearchBar searchBar = (SearchBar) LayoutInflater.from(activity).inflate(R.layout.search_bar_normal, null);
		searchBar.setSearchText(R.string.elnoren_finding);

		loadingView = view.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
		reloadView = view.findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
		noDataTip = (TextView) view.findViewById(R.id.noDataTip);
		noDataTip.setText(R.string.has_no_data);

		if (!TextUtils.isEmpty(keyword)) {
			titleBar.setVisibility(View.GONE);
		} else {
			// The search bar is a list header, so item positions are shifted by one; the click
			// listener uses getItemAtPosition, which accounts for that shift.
			memberListView.addHeaderView(searchBar);
		}
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		searchBar.setOnClickListener(this);
		// Petal data arrives asynchronously; the adapter is null-checked because initAdapter runs
		// after initViews.
		flowerPresenter.setCompletionListener(new FlowerPetalManager.PetalCompletionListener() {
			@Override
			public void onCompletion() {
				if (memberAdapter != null) {
					memberAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	// 初始化适配器
	private void initAdapter() {
		// Later replaced by the remove task and by onActivityResult after adding members.
		group = ChatManager.getGroupWithMembers(imGroupId);
		titleText.setText("群聊成员");
		leftButton.setVisibility(View.VISIBLE);
		GroupAuth auth = new GroupAuth();
		// 只有群聊，且为群主才有该权限
		if (groupMode != CommonConstants.FROM_COURSE_CHAT && group != null && group.getOwner().equals(UrlBuilder.currentUserId(activity))) {
			auth.setDelMem(1);
		}
		// 设置适配器
		if (groupMode != CommonConstants.FROM_COURSE_CHAT) {
			// 群聊
			memberAdapter = new GroupMemberAdapter(activity, members, auth, personHelper, flowers);
			rightButton.setVisibility(View.VISIBLE);
		} else {
			// Course mode gives the adapter the petal presenter and course info instead of the
			// flowers list.
			memberAdapter = new GroupMemberAdapter(activity, members, auth, personHelper, flowerPresenter, courseInfo);
		}
		memberListView.setOnItemClickListener(new MemberItemClickListener2(this));
		memberAdapter.setListener(new MemberActionHandler(this));
		memberListView.setAdapter(memberAdapter);
		memberListView.showLoadEnd(true, activity.getResources().getString(com.elnoren.share.R.string.list_end));
	}

	class MemberItemClickListener2 implements AdapterView.OnItemClickListener {
		final ChatMemberFragment fragment;

		MemberItemClickListener2(ChatMemberFragment chatMemberFragment) {
			this.fragment = chatMemberFragment;
		}
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			ContactPersonInfo personInfo = (ContactPersonInfo) adapterView.getItemAtPosition(position);
			// Header rows such as the search bar give null here; only member type 0 opens a
			// profile, so the type 3 and 4 special entries ignore clicks.
			if (personInfo != null) {
				// 普通成员，打开个人信息
				if (personInfo.getMemberType() == 0) {
					fragment.openUserInfo(personInfo.getUid());
				}
			}
		}
	}


	class MemberActionHandler implements GroupMemberAdapter.MemberActionListener {
		final ChatMemberFragment fragment;

		MemberActionHandler(ChatMemberFragment chatMemberFragment) {
			this.fragment = chatMemberFragment;
		}
		@Override
		public void onRemoveMember(ContactPersonInfo personInfo) {
			// Swiped-open rows are closed before the dialog, even when personInfo is null.
			fragment.memberListView.closeOpenedItems();
			if (personInfo != null) {
				// 弹出提示框
				confirmRemoveMember(personInfo);
			}
		}

		@Override
		public void onAddFriend(ContactPersonInfo personInfo) {
			// Stored before launching so the result handler checks the same uid.
			fragment.selectedPerson = personInfo;
			fragment.openValidateFriend(selectedPerson.getUid(), true);
		}

		@Override
		public void onRemoveFriend(ContactPersonInfo personInfo) {
		}
	}

	private void confirmRemoveMember(ContactPersonInfo personInfo) {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		String name = personInfo.getName();
		// Falls back to the nickname when the name is empty.
		dialog.setMessage("确认要将" + (StringUtils.isEmpty(name) ? personInfo.getNick() : name) + "从群聊中删除吗(>﹏<)");
		dialog.setNegativeButton("取消", new DismissDialogListener2(this, dialog));
		dialog.setPositiveButton("确定", new ConfirmRemoveListener(this, personInfo));
		dialog.show();
	}

	class ConfirmRemoveListener implements DialogInterface.OnClickListener {
		final ChatMemberFragment fragment;
		final ContactPersonInfo person;

		ConfirmRemoveListener(ChatMemberFragment chatMemberFragment, ContactPersonInfo personInfo) {
			this.fragment = chatMemberFragment;
			this.person = personInfo;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			fragment.removeMember(person);
		}
	}

	private class DismissDialogListener2 implements DialogInterface.OnClickListener {
		final ChatMemberFragment fragment;
		final ConfirmDialog dialog;

		DismissDialogListener2(ChatMemberFragment chatMemberFragment, ConfirmDialog confirmDialog) {
			this.fragment = chatMemberFragment;
			this.dialog = confirmDialog;
		}
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			dialog.dismiss();
		}
	}

	private void removeMember(ContactPersonInfo personInfo) {
		// The uid is wrapped in a one-element array; the task reads only the first element.
		new RemoveMemberTask(this)
				.execute(new String[]{personInfo.getUid()});
	}

	class RemoveMemberTask extends AsyncTask<String, Void, Boolean> {
		final ChatMemberFragment fragment;

		RemoveMemberTask(ChatMemberFragment chatMemberFragment) {
			this.fragment = chatMemberFragment;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading view is shared, so its text is switched to the delete message before it
			// is shown.
			TextView tvLoading = (TextView) fragment.loadingView.findViewById(io.vov.vitamio.R.id.tvLoading);
			tvLoading.setText(R.string.group_member_del);
			fragment.loadingView.setVisibility(View.VISIBLE);
		}
		@Override
		protected Boolean doInBackground(String... params) {
			return removeMemberInBackground(params);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			showResult(result);
		}

		/**
		 * Runs off the main thread. It removes the uid on the server, then refetches the whole
		 * group and saves it locally, so the next refreshMembers reads the new member set. Any
		 * EaseMobException gives false, including one thrown after the removal itself succeeded.
		 */
		protected Boolean removeMemberInBackground(String  ... uid) {
			try {
				// 删除群聊成员
				EMGroupManager.getInstance().removeUserFromGroup(fragment.imGroupId, uid[0]);
				// 获取群聊
				fragment.group = EMGroupManager.getInstance().getGroupFromServer(fragment.imGroupId);
				// 本地保存
				ChatManager.saveGroup(fragment.group);
				return true;
			} catch (EaseMobException e) {
				e.printStackTrace();
				return false;
			}
		}

		protected void showResult(Boolean result) {
			super.onPostExecute(result);
			fragment.loadingView.setVisibility(View.GONE);
			if (result) {
				// Refreshes without re-queuing known contacts; flower data already in the shared
				// list is kept.
				fragment.refreshMembers(false);
				// Marks the host's result OK so its caller sees that the group changed.
				fragment.activity.setResult(Activity.RESULT_OK);
			} else {
				ToastUtils.showText(fragment.activity, "操作失败！");
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view == leftButton) {
			hideSoftInput();
			activity.finish();
		} else if (view.getId() == R.id.searchBar) {
			openSearch();
		} else if (view == rightButton) {
			openAddMember(); // 弹出添加人员页面
		}
	}

	private void openAddMember() {
		Intent intent = new Intent(activity, SelPersonActivity.class);
		intent.putExtra(CommonConstants.KEY_SOURCE_TYPE, CommonConstants.SOURCE_ADD_CHAT_MEMBER);
		intent.putExtra("imGroupId", imGroupId);
		intent.putExtra("selectedItems", new SelPersonInfo());
		getActivity().startActivityForResult(intent, REQUEST_SELECT_PERSON);
	}

	private void openSearch() {
		Intent intent = new Intent(activity, SearchImGroupMemberActivity.class);
		// Forwards the same arguments so the search screen gets the same group id, mode and course
		// info.
		intent.putExtras(getArguments());
		getActivity().startActivityForResult(intent, REQUEST_SEARCH);
	}

	private void openValidateFriend(String uid, boolean addFriend) {
		Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
		intent.putExtra("friendid", uid);
		intent.putExtra("removeFriend", !addFriend);
		getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
	}

	protected void openUserInfo(String uid) {
		Intent intent = new Intent(activity, LoginInfoActivity.class);
		intent.putExtra("uid", uid);
		activity.startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SEARCH) {

		} else if (requestCode == REQUEST_SELECT_PERSON) {
			// Re-reads the group from ChatManager rather than the server, sets the result to OK
			// whatever resultCode is, and re-queues all known contacts.
			group = ChatManager.getGroupWithMembers(imGroupId);
			activity.setResult(Activity.RESULT_OK);
			refreshMembers(true);
		} else if (requestCode == REQUEST_VALIDATE_FRIEND) {
			if (resultCode == Activity.RESULT_OK) {
				// The list is rebuilt only if the person is now a friend.
				if (personHelper.isFriend(selectedPerson.getUid())) {
					refreshMembers(false);
				}
			}
		}
	}

	/**
	 * Clears the list first, so a null group or a group with no members ends as an empty list with
	 * the no-data tip shown. A group with an empty uid list skips member building and still
	 * reaches the sort, the adapter notify and the tip update.
	 */
	private void refreshMembers(boolean loadFlowers) {
		members.clear();
		if (group != null && !group.getMembers().isEmpty()) {
			// Copied into a new list so the loop works on a snapshot of the group's uids.
			List<String> memberUids = new ArrayList<String>(group.getMembers());
			if (memberUids == null || memberUids.isEmpty()) {
				return;
			}
			List<String> missingInfoUids = new ArrayList<String>();
			// 如果为搜索结果，不需要显示两个特殊人员
			if (StringUtils.isBlank(keyword)) {
				ContactPersonInfo member = new ContactPersonInfo();
				member.setMemberType(4);
				member.setUid("");
				members.add(member);

				member = new ContactPersonInfo();
				member.setMemberType(3);
				member.setUid("");
				members.add(member);
			}
			String memberUid;
			ContactPersonInfo member;
			for (int i = 0; i < memberUids.size(); i++) {
				memberUid = memberUids.get(i);
				member = contactManager.getContact(memberUid);
				if (member == null) {
					// Unknown contacts appear only outside search mode, as uid-only entries, with
					// the owner at index 0. Their uids are always queued for a remote fetch.
					if (StringUtils.isBlank(keyword)) {
						member = createPersonInfo(memberUid);
						if (memberUid.equals(group.getOwner())) {
							members.add(0, member);
						} else {
							members.add(member);
						}
						missingInfoUids.add(memberUid);
					}
				} else {
					// In search mode, known contacts that miss the keyword are dropped before the
					// owner mark and the fetch queue.
					if (!StringUtils.isBlank(keyword) && !matchesKeyword(member)) {
						continue;
					}
					// Manager value 5 is what the comparator uses to sort the owner near the top.
					if(memberUid.equals(group.getOwner())){
						// 设置为群主
						member.setManager(5);
					}
					members.add(member);
					if (loadFlowers) {
						missingInfoUids.add(memberUid);
					}
				}
			}
			// The fetch callback calls refreshMembers(false), and that pass re-queues only
			// contacts still missing locally.
			if (!missingInfoUids.isEmpty()) {
				loadPersonInfos(missingInfoUids);
			}
		}
		// Collections.sort is stable, so members the comparator treats as equal keep the group's
		// uid order.
		sortMembers(members);
		memberAdapter.notifyDataSetChanged();
		// Outside search mode a non-empty group always adds two special entries, so the tip shows
		// only for a null or empty group or for a search with no matches.
		if (members.isEmpty()) {
			memberListView.hideLoadEnd();
			noDataTip.setVisibility(View.VISIBLE);
		} else {
			memberListView.showLoadEnd(true, null);
			noDataTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Matches the show name, simple pinyin or full pinyin, case-sensitively; for example, "zs"
	 * matches a simple pinyin of "zs".
	 */
	private boolean matchesKeyword(ContactPersonInfo member) {
		return !StringUtils.isBlank(keyword) && member != null &&
				(containsKeyword(member.getShowName(), keyword)
						|| containsKeyword(member.getSimplepinyin(), keyword)
						|| containsKeyword(member.getFullpinyin(), keyword));
	}

	private boolean containsKeyword(String name, String keyword) {
		// Also tries the name with spaces removed, so "zhang san" matches the keyword "zhangsan".
		return !StringUtils.isBlank(name) && (name.contains(keyword)
				|| name.replaceAll(" ", "").contains(keyword));
	}

	private void loadPersonInfos(List<String> uids) {
		ContactPersonLoader.getInstance(activity).fetchContactPersons(uids, new PersonInfoLoadTask(this));
	}

	class PersonInfoLoadTask extends BaseAsyncTask {
		final ChatMemberFragment fragment;

		PersonInfoLoadTask(ChatMemberFragment chatMemberFragment) {
			this.fragment = chatMemberFragment;
		}
		@Override
		public void onPostExecute(Object result) {
			// Skips all work, including the list rebuild, once the host activity is finishing.
			if (!ImageDisplayUtil.isActivityFinishing(fragment.activity)) {
				@SuppressWarnings("unchecked")
				List<ContactPersonInfo> list = (List<ContactPersonInfo>) result;
				if (list != null) {
					// Course chats send the fetched people to the batched petal loader, and other
					// chats request flower data. The list is rebuilt either way, even when the
					// result is null.
					if(courseInfo != null){
						fragment.postMembersInBatches(list);
					}else{
						loadFlowersFor(list);
					}
				}
				refreshMembers(false);
			}
		}
	};

	private GroupMember toGroupMember(ContactPersonInfo personInfo) {
		// A null contact gives null; otherwise uid, show name, nick, picture and school name are
		// copied.
		if (personInfo == null) {
			return null;
		} else {
			GroupMember member = new GroupMember();
			member.setUid(personInfo.getUid());
			member.setName(personInfo.getShowName());
			member.setNick(personInfo.getNick());
			member.setPic(personInfo.getPic());
			member.setSchoolname(personInfo.getSchoolname());
			return member;
		}
	}

	private ContactPersonInfo createPersonInfo(String uid) {
		// An empty uid gives null instead of an entry.
		if (TextUtils.isEmpty(uid)) {
			return null;
		}
		ContactPersonInfo personInfo = new ContactPersonInfo();
		personInfo.setUid(uid);
		return personInfo;
	}

	private void sortMembers(ArrayList<ContactPersonInfo> members) {
		// Ordering comes from MemberComparator; a null list is left alone.
		if (members != null) {
			Collections.sort(members, new MemberComparator(this));
		}
	}
	class MemberComparator implements Comparator {
		final ChatMemberFragment fragment;

		MemberComparator(ChatMemberFragment chatMemberFragment) {
			this.fragment = chatMemberFragment;
		}
		@Override
		public int compare(Object o1, Object o2) {
			return compareMembers((ContactPersonInfo) o1, (ContactPersonInfo) o2);
		}

		/**
		 * The order is type 4 first, then a manager value of 5 on either side, then a higher
		 * member type first, otherwise equal. The owner check is applied to both sides alike.
		 */
		public int compareMembers(ContactPersonInfo lhs, ContactPersonInfo rhs) {
			// For entries of type 4, type 0 with manager 5, and type 3, the result is type 4, then
			// the manager-5 entry, then type 3 before lower types.
			if (lhs.getMemberType() == 4) {
				return -1;
			}
			if (rhs.getMemberType() == 4) {
				return 1;
			}
			// 将群主排序
			if (lhs.getManager() == 5) {
				return -1;
			}
			if (rhs.getManager() == 5) {
				return 1;
			}
			if (lhs.getMemberType() != rhs.getMemberType()) {
				return rhs.getMemberType() - lhs.getMemberType();
			}
			return 0;
		}
	}

	/** 加载群成员的鲜花数据 **/
	private void loadFlowers() {
		// Requests flowers for all group uids in one comma-joined call, only when a group, some
		// uids and a logged-in user exist.
		if (group != null) {
			List<String> uids = new ArrayList<String>(group.getMembers());
			if (!uids.isEmpty()) {
				UserInfo userInfo = LoginManager.getInstance(activity).getUserInfo();
				if (userInfo != null) {
					String loadUids = joinMemberIds(uids);
					if (!StringUtils.isEmpty(loadUids)) {
						flowerManager.loadFlowers(activity, loaderManager, userInfo.getId(), loadUids, "",
								new FlowerLoadCallback(this));
					}
				}
			}
		}
	}

	/**
	 * For example ["a","b","c"] gives "a,b,c"; a null or empty list gives "".
	 */
	private String joinMemberIds(List<String> uids) {
		String memberIds = "";
		if (uids != null && !uids.isEmpty()) {
			int size = uids.size();
			for (int i = 0; i < size; i++) {
				if (i == size - 1) {
					memberIds += uids.get(i);
				} else {
					memberIds += uids.get(i) + ",";
				}
			}
		}
		return memberIds;
	}

	class FlowerLoadCallback implements FlowerManager.FlowerLoadListener {
		final ChatMemberFragment fragment;

		FlowerLoadCallback(ChatMemberFragment chatMemberFragment) {
			this.fragment = chatMemberFragment;
		}
		@Override
		public void onSuccess(List<UserFlower> flowers) {
			// Null or empty results leave the list and the view unchanged.
			if (flowers != null && !flowers.isEmpty()) {
				fragment.flowers.addAll(flowers);
				fragment.memberAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailure(String errorMsg) {
			// A default message is used when the error text is empty.
			if (StringUtils.isEmpty(errorMsg)) {
				errorMsg = "加载失败";
			}
			ToastUtils.showText(fragment.activity, errorMsg);
		}
	};

	/**
	 * Same format as joinMemberIds, built from each person's uid.
	 */
	private String joinPersonUids(List<ContactPersonInfo> persons) {
		String memberIds = "";
		if (persons != null && !persons.isEmpty()) {
			int size = persons.size();
			for (int i = 0; i < size; i++) {
				if (i == size - 1) {
					memberIds += persons.get(i).getUid();
				} else {
					memberIds += persons.get(i).getUid() + ",";
				}
			}
		}
		return memberIds;
	}

	// 每批 20 人，分批提交到主线程加载
	private void postMembersInBatches(final List<ContactPersonInfo> list) {
		// Called from the fetch callback's onPostExecute, so the handler binds to that thread and
		// the batch posts run there.
		handler = new Handler();
		new Thread() {
			@Override
			public void run() {
				int batchCount = 20;
				final List<ContactPersonInfo> memberList = list;
				if (memberList != null && !memberList.isEmpty()) {
					final int listSize = memberList.size();
					// Ceiling division: 45 people give 45/20 = 2 with remainder 5, so 3 batches
					// covering indexes 0–19, 20–39 and 40–44.
					int cycleNum = listSize / batchCount;
					if ((listSize % batchCount) > 0) {
						cycleNum += 1;
					}
					for (int i = 0; i < cycleNum; i++) {
						final List<MoocMemberItem> batchList = new ArrayList<MoocMemberItem>();
						// The j < listSize bound stops the last, partial batch at the end of the
						// list.
						for (int j = i * batchCount; j < (i + 1) * batchCount && j < listSize; j++) {
							// Each item pairs a person's fid and puid with the course's class and
							// course ids; courseInfo is non-null because the caller checked it.
							batchList.add(new MoocMemberItem(memberList.get(j).getFid(),
									memberList.get(j).getPuid(), courseInfo.getClassid(), courseInfo.getCourseid()));
						}
						// Each batch is a fresh list captured by its own runnable, so later
						// batches never change one already posted.
						handler.post(new Runnable() {
							@Override
							public void run() {
								submitMoocMembers(batchList);
							}
						});
						try {
							// A 5 ms pause separates the posts; an interruption is ignored and the
							// loop goes on.
							Thread.sleep(5);
						} catch (Exception e) {
						}
					}
				}
			}
		}.start();
	}

	private void submitMoocMembers(List<MoocMemberItem> batchList) {
		// Each batch gets its own callback that repaints the list on success and does nothing on
		// failure.
		flowerPresenter.loadMemberFlowers(batchList, new MoocMemberCallback(this));
	}
	class MoocMemberCallback implements FlowerPetalManager.MemberLoadListener {
		final ChatMemberFragment fragment;

		MoocMemberCallback(ChatMemberFragment chatMemberFragment) {
			this.fragment = chatMemberFragment;
		}
		@Override
		public void onFailure(String errorMsg) {
		}

		@Override
		public void onSuccess() {
			fragment.memberAdapter.notifyDataSetChanged();
		}
	};

	/** 加载指定成员的鲜花数据 **/
	private void loadFlowersFor(List<ContactPersonInfo> list) {
		// Sends one comma-joined uid request for the given people, only when a user is logged in.
		if (list != null && !list.isEmpty()) {
			UserInfo userInfo = LoginManager.getInstance(activity).getUserInfo();
			if (userInfo != null) {
				String loadUids = joinPersonUids(list);
				if (!StringUtils.isEmpty(loadUids)) {
					flowerManager.loadFlowers(activity, loaderManager, userInfo.getId(), loadUids, "",
							new FlowerRefreshCallback(this));
				}
			}
		}
	}
	class FlowerRefreshCallback implements FlowerManager.FlowerLoadListener {
		final ChatMemberFragment fragment;

		FlowerRefreshCallback(ChatMemberFragment chatMemberFragment) {
			this.fragment = chatMemberFragment;
		}
		@Override
		public void onSuccess(List<UserFlower> flowers) {
			// Same handling as FlowerLoadCallback: results are appended to the shared flowers list
			// and the adapter is repainted.
			if (flowers != null && !flowers.isEmpty()) {
				fragment.flowers.addAll(flowers);
				fragment.memberAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailure(String errorMsg) {
			if (StringUtils.isEmpty(errorMsg)) {
				errorMsg = "加载失败";
			}
			ToastUtils.showText(fragment.activity, errorMsg);
		}
	};

}
