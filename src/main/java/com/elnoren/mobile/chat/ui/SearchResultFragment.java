/*
 * Shows the message screen's conversation list and, when a "kw" keyword argument is present, a
 * search view that filters conversations by title and adds matching contacts below them. onAttach
 * creates the managers and a RefreshHandler, onActivityCreated builds the adapter and list
 * listeners, and each onResume runs refreshData, which refreshes unread counts and ends in
 * reloadConversations. Loading work is passed to task and listener objects built with this
 * fragment, on a shared single-thread executor or a three-thread pool. Contacts come from a local
 * keyword search plus paged network results loaded through a LoaderManager loader. The adapter
 * shares the conversations list, so updates change that list in place.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.MessageSpecies;
import com.elnoren.mobile.chat.event.ChatListRefreshEvent;
import com.elnoren.mobile.chat.event.ConversationsChangedEvent;
import com.elnoren.mobile.chat.event.MessageIconClickEvent;
import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.elnoren.mobile.chat.manager.ConversationListManager;
import com.elnoren.mobile.chat.manager.MessageSpeciesManager;
import com.elnoren.mobile.chat.widget.NotePopupMenu2;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.elnoren.mobile.contacts.ui.AddFriendActivity;
import com.elnoren.mobile.contacts.ui.ContactsFragment;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.fanya.ui.HomeworkListActivity;
import com.elnoren.mobile.fanya.ui.HomeworkListFragment;
import com.elnoren.mobile.fanya.ui.HomeworkTaskType;
import com.elnoren.mobile.group.ui.AddGroupMemberActivity;
import com.elnoren.mobile.group.ui.AtMeActivity;
import com.elnoren.mobile.group.ui.CommentValidateMsgActivity;
import com.elnoren.mobile.group.ui.GroupMessageActivity;
import com.elnoren.mobile.group.ui.ReplyMeListFragment;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.main.SkinManager;
import com.elnoren.mobile.mail.task.MailManager;
import com.elnoren.mobile.mail.ui.CreateMailActivity;
import com.elnoren.mobile.mail.ui.MailListFragment;
import com.elnoren.mobile.notify.ui.NoticeListFragment;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.reminder.activity.RemindBoxActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.widget.FragmentTabHost;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives view clicks, row actions from ConversationAdapter, skin mode changes and tab visibility
 * callbacks from the hosting FragmentTabHost.
 */
public class SearchResultFragment extends BaseFragment implements
		View.OnClickListener, ConversationAdapter.ConversationActionListener,
		SkinManager.OnThemeModeChangeListener, FragmentTabHost.TabLifecycleListener {
	/**
	 * Passed to the host activity's startActivityForResult in openAddFriend, so the result goes to
	 * the activity's onActivityResult rather than directly to this fragment.
	 */
	public static final int REQUEST_ADD_FRIEND = 65042;

	/**
	 * Checked in onActivityResult, where RESULT_OK only redraws the adapter.
	 */
	public static final int REQUEST_VALIDATE_FRIEND = 3;
	/**
	 * Used with startFragmentForResult for MoveToFolderFragment; the returned "in" extra chooses
	 * which folder the conversation moves to.
	 */
	public static final int REQUEST_CONVERSATION_DETAIL = 4;
	public static int viewMode = 2;

	/**
	 * Message code sent to uiHandler to request a reload; callers remove pending copies first, so
	 * a burst of requests collapses into one queued message.
	 */
	protected static final int MSG_REFRESH = 1;

	/**
	 * Static, so every instance shares it; folder tasks and RemoveConversationsTask run here, at
	 * most three at a time.
	 */
	protected static Executor threadPool = Executors.newFixedThreadPool(3);
	/**
	 * Static and single-threaded, so LoadConversationsTask runs from all instances execute one
	 * after another in submission order and never overlap.
	 */
	private static Executor singleThreadExecutor = Executors.newSingleThreadExecutor();
	private static final int LOADER_PERSONS = 79;
	/**
	 * Contacts requested per network page; also the divisor that turns loadedContacts.size() into
	 * the next page number.
	 */
	private static final int PAGE_SIZE = 20;
	private static final int MAX_SIZE = 30;


	/**
	 * Static flag cleared at the start of every refreshData call, so it is shared by every
	 * instance.
	 */
	public static boolean needRefresh = false;
	protected Handler uiHandler;
	/**
	 * Holds only the most recently started load; each reloadConversations replaces it.
	 */
	protected AsyncTask<Void, Integer, List<ConversationInfo>> loadTask;

	protected SwipeListView listView;
	protected ConversationAdapter adapter;
	private TextView footerResultText;
	private View footerView;
	protected TextView titleView;
	protected Button leftButton;
	protected Button rightButton;
	ImageView toTopButton;
	protected ViewGroup noListTipView;
	protected TextView noDataArrowView;
	protected TextView noDataTipView;
	protected SearchBar searchBar;
	private View contentContainer;
	protected View loadingView;
	protected View topBar;
	
	protected String keyword;
	
	/**
	 * Created in onActivityCreated and given to the adapter as the same instance, so code that
	 * changes it must clear and refill it rather than assign a new list.
	 */
	protected List<ConversationInfo> conversations;
	/**
	 * Receives the species conversations whose titles match the keyword; the ids of its type 1
	 * entries keep buildConversationList from adding those contacts a second time.
	 */
	protected List<ConversationInfo> filteredConversations = new ArrayList<ConversationInfo>();
	protected ConversationListManager conversationManager;
	ContactManager contactManager;
	protected ConversationFolderManager folderManager;
	MessageSpeciesManager messageManager;
	/**
	 * Appended after sorting in onPinClick, so these rows always end up below the sorted ones.
	 */
	List<ConversationInfo> extraConversations = new ArrayList<ConversationInfo>();
	private MailManager mailManager;
	/**
	 * Union of the local keyword search and the network pages, with no two entries sharing a uid.
	 */
	protected List<ContactPersonInfo> contacts = new ArrayList<ContactPersonInfo>();

	/**
	 * Server-reported total number of matching contacts, compared with loadedContacts.size() to
	 * decide whether more pages exist.
	 */
	private int totalCount;
	private LoaderManager loaderManager;
	/**
	 * Every contact received from the network in arrival order, duplicates included; its size, not
	 * the size of contacts, drives the page number.
	 */
	private List<ContactPersonInfo> loadedContacts = new ArrayList<ContactPersonInfo>();

	/**
	 * Set true by onPause and onTabHidden, false by onResume and onTabShown.
	 */
	private boolean paused = false;
	boolean loadingMore = false;
	/**
	 * Keeps the search footer from being added more than once across repeated resumes.
	 */
	private boolean footerAdded = false;

	/**
	 * When true, reloadConversations postpones the load by 500 ms instead of starting a task.
	 */
	protected boolean busy = false;
	
	/**
	 * Any non-null arguments bundle hides the top bar in onActivityCreated, even without "kw";
	 * only a non-empty "kw" switches to search mode.
	 */
	public static SearchResultFragment newInstance(Bundle args) {
		SearchResultFragment f = new SearchResultFragment();
		f.setArguments(args);
		return f;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		// uiHandler is created at the end here, so it exists before onStart registers the EventBus
		// subscribers that post to it. cancelAll removes every notification this app has posted,
		// not only chat ones.
		super.onAttach(activity);
		loaderManager = getLoaderManager();
		contactManager = ContactManager.getInstance(activity);

		conversationManager = new ConversationListManager(activity);
		messageManager = new MessageSpeciesManager(activity);
		mailManager = MailManager.getInstance(activity);
		initFolderManager();
		// Clear all notification
		NotificationManager notificationManager = (NotificationManager) this.activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

		uiHandler = new RefreshHandler(this);
	}

	/**
	 * Protected so subclasses can replace how the folder manager is obtained; folders are fetched
	 * as soon as the manager exists.
	 */
	protected void initFolderManager() {
		folderManager = ConversationFolderManager.getInstance(activity);
		folderManager.fetchAllFolders();
	}

	@Override
	public void onStart() {
		// Paired with the unregister in onStop, so events reach this fragment only while it is
		// started.
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Subscribe(threadMode = ThreadMode.POSTING, priority = 10)
	public void updateConversation(ChatListRefreshEvent event) {
		uiHandler.post(new ConversationRefreshRunnable(this));
		if (TextUtils.isEmpty(keyword)) {
			try {
				EventBus.getDefault().cancelEventDelivery(event);// 取消向下一个订阅者传递事件
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Subscribe
	public void onLoadPersonFinished(ConversationsChangedEvent event) {
		uiHandler.removeMessages(MSG_REFRESH);
		uiHandler.sendEmptyMessage(MSG_REFRESH);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(com.elnoren.mobile.jiaxingshilib.R.layout.fragment_message_merge, null);
		
		searchBar = (SearchBar) inflater.inflate(com.elnoren.mobile.jiaxingshilib.R.layout.search_bar_normal, null);
		searchBar.setMode(SkinManager.getMode());
		
		initViews(view);
		footerView = inflater.inflate(com.elnoren.mobile.jiaxingshilib.R.layout.item_footer_conversation_search, null);
		footerResultText = (TextView) footerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tv_search_result_none);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		conversations = new ArrayList<ConversationInfo>();
		
		Bundle args = getArguments();
		if (args != null) {
			keyword = args.getString("kw");
			topBar.setVisibility(View.GONE);
		}
		
		if (TextUtils.isEmpty(keyword)) {
			addFindPersonHeader();
			View headerCommonUseView = LayoutInflater.from(activity)
					.inflate(com.elnoren.mobile.jiaxingshilib.R.layout.header_common_use2, null);
			headerCommonUseView.setOnClickListener(new HeaderClickListener(this));
			
			attachHeaderView(headerCommonUseView);
		}
		
		adapter = new ConversationAdapter(activity, conversations);
		adapter.setActionListener(this);
		if (!TextUtils.isEmpty(keyword)) {
			adapter.setEditMode(true);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ConversationItemClickListener(this));
		AdapterView.OnItemLongClickListener onItemLongClickListener = listView
				.getOnItemLongClickListener();
		listView.setOnItemLongClickListener(new ConversationItemLongClickListener(this,
				onItemLongClickListener));
		listView.setOpenLongClickMod(true);
		listView.setHasMoreData(true);
		listView.setFooterLoading(true, null);
		
		listView.setOnScrollListener(new ConversationScrollListener(this));
		loadingView.setVisibility(View.VISIBLE);

		conversationManager.clearStore();
	}

	/**
	 * Empty hook: the common-use header is inflated and given a click listener, but it appears
	 * only if a subclass attaches it here.
	 */
	protected void attachHeaderView(View v) {

	}
	
	/**
	 * Makes the search bar header row zero of the list, which shifts every conversation's list
	 * position by one.
	 */
	protected void addFindPersonHeader() {
		searchBar.setSearchText("找人");
		listView.addHeaderView(searchBar);
	}
	
	private void openSortActivity() {
		ArrayList<ConversationInfo> list = new ArrayList<ConversationInfo>();
		List<ConversationInfo> copyList = new ArrayList<ConversationInfo>(conversations);
		
		for (ConversationInfo item : copyList) {
			if (item.getTop() >= 0) {
				list.add(item);
			}
		}
		Intent intent = new Intent(activity, ConversationTopSortFragment.class);
		intent.putParcelableArrayListExtra("listSortConversation", list);
		startFragment(intent);
	}
	
	/**
	 * Routes by the numeric type code to a chat, folder, web page or feature screen; codes not
	 * listed open nothing. reloadConversations runs after every branch, matched or not. For type
	 * 21 the row's tag object holds a FolderCache.
	 */
	protected void onConversationClick(ConversationInfo conversationInfo) {
		if (conversationInfo.getType() == 3) {
			openNotifyCenter();//此处是通知
		} else if (conversationInfo.getType() == 1
				|| conversationInfo.getType() == 17) {//单人会话
			Intent i = new Intent(activity, ChattingActivity.class);
			i.putExtra("imUsername", conversationInfo.getId());
			i.putExtra(CommonConstants.EXTRA_FROM, CommonConstants.FROM_MESSAGE);
			startActivity(i);
		} else if (conversationInfo.getType() == 2) {//群
			
			Intent i = new Intent(activity, ChattingActivity.class);
			i.putExtra("imGroupName", conversationInfo.getId());
			i.putExtra(CommonConstants.EXTRA_FROM, CommonConstants.FROM_MESSAGE);
			startActivity(i);
		} else if (conversationInfo.getType() == 4) {
			openTaskList();
		} else if (conversationInfo.getType() == 6) {
			openHomeworkList();
		} else if (conversationInfo.getType() == 7) {
			openGroupMessages();
		} else if (conversationInfo.getType() == 8
				|| conversationInfo.getType() == 16) {
			openUserInfo(conversationInfo.getId());
		} else if (conversationInfo.getType() == 11) {
			openCourseMessage(conversationInfo);//课程消息
		} else if (conversationInfo.getType() == 9) {
			openAtMe(conversationInfo);//@我的
		} else if (conversationInfo.getType() == 10) {
			openSpeciesDetail(conversationInfo);
		} else if (conversationInfo.getType() == 12) {
			openReplyMePage();
		} else if (conversationInfo.getType() == 13) {
			openContactList();
		} else if (conversationInfo.getType() == 14) {
			openWebAppTool(conversationInfo);
		} else if (conversationInfo.getType() == 15) {
			openMailList();
		} else if (conversationInfo.getType() == 18) {
			openCommentValidate();
		}else if (conversationInfo.getType() == 20) {
			openSpeciesWebApp(conversationInfo);
		} else if (conversationInfo.getType() == 21) {//普通会话文件夹
			ConversationFolderManager.FolderCache folderCache = (ConversationFolderManager.FolderCache) conversationInfo.getTagObj();
			openFolder(folderCache.folder);
		}else if(conversationInfo.getType() == 22){
			startActivity(new Intent(activity, RemindBoxActivity.class));
		}

		reloadConversations();
	}

	private void openFolder(ConversationFolder folder) {
		Bundle args = new Bundle();
		args.putParcelable("folder", folder);
		Intent intent = new Intent(activity, FolderConversationFragment.class);
		intent.putExtras(args);
		startFragment(intent);
	}
	final void openContactList() {
		Intent intent = new Intent(activity, ContactsFragment.class);
		intent.putExtra(CommonConstants.EXTRA_FROM, CommonConstants.FROM_MESSAGE);
		startFragment(intent);
	}

	/**
	 * Nothing opens when the row has no course info; an empty chat id opens the large course
	 * message screen, otherwise the course chat.
	 */
	private void openCourseMessage(ConversationInfo conversationInfo) {
		ChatCourseInfo chatCourseInfo = conversationInfo.getChatCourseInfo();
		if (chatCourseInfo != null) {
			if (TextUtils.isEmpty(chatCourseInfo.getChatid())) {
				Intent intent = new Intent(activity, LargeCourseMessageActivity.class);
				intent.putExtra("chatCourseInfo", chatCourseInfo);
				startActivity(intent);
			} else {
				openCourseChat(chatCourseInfo);
			}
		}
	}

	/**
	 * The chat id is concatenated onto an empty string so the extra is always stored as a String.
	 */
	private void openCourseChat(ChatCourseInfo chatCourseInfo) {
		Intent intent = new Intent(activity, CourseChatActivity.class);
		intent.putExtra(CommonConstants.EXTRA_FROM, CommonConstants.FROM_MESSAGE);
		intent.putExtra("chatCourseInfo", chatCourseInfo);
		intent.putExtra("imGroupName", "" + chatCourseInfo.getChatid());
		startActivity(intent);
	}

	/**
	 * Shown inside the fragment host when one exists; otherwise opened as its own screen with the
	 * top bar turned on.
	 */
	private void openReplyMePage() {
		ReplyMeListFragment replyMeListFragment = new ReplyMeListFragment();
		if (fragmentHost != null) {
			fragmentHost.showFragment(replyMeListFragment);
		}else{
			Intent intent = new Intent(activity,ReplyMeListFragment.class);
			intent.putExtra("isShowTopBar", true);
			startFragment(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		refreshData();
	}

	/**
	 * Order matters: the local contact search runs before the reload so search results can include
	 * those contacts. The footer starts with scroll paging disabled, so more contacts load only
	 * after the footer is tapped; its click listener is set again on every call. Folders are
	 * fetched again only while the static conversationItems is null.
	 */
	protected void refreshData() {
		needRefresh = false;
		
		ChatManager.getInstance(activity).login2();
		
		if (!TextUtils.isEmpty(keyword)) {
			loadSearchContacts();
			if (!footerAdded) {
				footerAdded = true;
				listView.setLoadNextPageEnabled(false);
				listView.addFooterView(footerView);
			}
			footerView.setOnClickListener(new LoadMoreFooterClickListener(this));
		}
		
		refreshChatUnread();
				
		refreshMailUnread();
		
		messageManager.refreshUnreadCountAsync();
		
		if (ConversationFolderManager.conversationItems == null) {
			folderManager = ConversationFolderManager.getInstance(activity);
			folderManager.fetchAllFolders();
		}
		
		reloadConversations();
	}
	
	/**
	 * Switches from tap-to-load to scroll paging: requests the first network page, removes the tap
	 * footer and enables the list's own loading footer with a next-page listener.
	 */
	final void enableLoadNextPage() {
		loadingMore = true;
		loadContactPage();
		listView.removeFooterView(footerView);
		listView.setLoadNextPageEnabled(true);
		listView.setFooterLoading(true, null);
		listView.setLoadNextPageListener(new ConversationRefreshListener(this));
	}

	@Override
	public void refresh() {
		refreshData();
	}
	
	/**
	 * A null item is ignored. With an empty keyword every item passes; otherwise the title must
	 * contain the keyword, case-sensitive, and a null title fails. Example: keyword "ab" keeps
	 * "xabc" but rejects "xAbc".
	 */
	private void addIfMatches(List<ConversationInfo> conversations, ConversationInfo conversationInfo) {
		if (conversationInfo == null) {
			return;
		}
		if (TextUtils.isEmpty(keyword) || conversationInfo.getTitle() != null && conversationInfo.getTitle().contains(keyword)) {
			conversations.add(conversationInfo);
		}
	}

	/**
	 * Adds matches to filteredConversations without clearing it first. A folder entry is built
	 * only when species conversations exist, and the second argument tells the folder manager
	 * whether a keyword is active.
	 */
	final void loadSearchResults() {
		List<ConversationInfo> dataList = conversationManager.buildSpeciesConversations();
		if (!dataList.isEmpty()) {
			ConversationInfo folderInfo = folderManager.buildFolderInfo(dataList, TextUtils.isEmpty(keyword));
			if (folderInfo != null) {
				dataList.add(folderInfo);
			}
			for (ConversationInfo c : dataList) {
				addIfMatches(filteredConversations, c);
			}
		}
		
	}

	/**
	 * Differs from openTaskList only in the "type" extra passed to HomeworkListActivity.
	 */
	private void openHomeworkList() {
		Intent intent = new Intent(activity, HomeworkListActivity.class);
		intent.putExtra("type", HomeworkListFragment.examType);
		startActivity(intent);
	}

	private void openTaskList() {
		Intent intent = new Intent(activity, HomeworkListActivity.class);
		intent.putExtra("type", HomeworkTaskType.taskType);
		startActivity(intent);
	}

	/** The tip of an empty list shows when there are no conversations. */
	void showEmptyTip() {
		noListTipView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * While busy, any pending MSG_REFRESH is replaced by one sent 500 ms later, so repeated calls
	 * keep pushing the retry back; otherwise a new load task is queued on the single-thread
	 * executor.
	 */
	public void reloadConversations() {
		if (busy) {
			uiHandler.removeMessages(MSG_REFRESH);
			uiHandler.sendEmptyMessageDelayed(MSG_REFRESH, 500);
		} else {
			loadTask = new LoadConversationsTask(this);
			loadTask.executeOnExecutor(singleThreadExecutor);
		}
	}
	
	/**
	 * hasMoreData is reset before fetching; RecentConversationTask is the callback that receives
	 * the recent contact list.
	 */
	final void loadConversationsFromDb() {
		listView.setHasMoreData(true);
		conversationManager.fetchContactList(new RecentConversationTask(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	/**
	 * The 8 dp right and 64 dp top offsets are converted to pixels for the device density before
	 * positioning; the popup is registered with PopupManager after it is shown.
	 */
	protected void showPopupMenu(View v) {// 显示弹出菜单
		NotePopupMenu2 popupMenu = new NotePopupMenu2();
		popupMenu.setListener(new ListMenuListener(this));
		PopupWindow popup = popupMenu.createMenu(activity);
		popup.showAtLocation(v, Gravity.RIGHT | Gravity.TOP,
				DensityUtils.dp2px(activity, 8.0F),
				DensityUtils.dp2px(activity, 64.0F));
		PopupManager.getInstance().add(popup);
	}

	/**
	 * Needs searchBar to be inflated already. View ids come from several resource packages. The
	 * right button's background is set before applyTheme and again inside it; addListener makes
	 * SkinManager call onThemeModeChanged on later mode changes.
	 */
	private void initViews(View root) {
		titleView = findView(root, io.vov.vitamio.R.id.tvTitle);
		titleView.setText(activity.getResources().getString(com.elnoren.mobile.jiaxingshilib.R.string.message_communication));
		topBar = findView(root, io.vov.vitamio.R.id.top);
		listView = findView(root, com.elnoren.mobile.jiaxingshilib.R.id.listView);
		noListTipView = findView(root, com.elnoren.mobile.jiaxingshilib.R.id.vg_no_list_tip);
		noDataArrowView = findView(root, com.elnoren.mobile.jiaxingshilib.R.id.v_no_data_arrow);
		noDataTipView = findView(root, com.elnoren.mobile.jiaxingshilib.R.id.tv_no_data_tip);
		contentContainer = findView(root, com.elnoren.mobile.jiaxingshilib.R.id.contaier);

		listView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
		
		loadingView = root.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
		toTopButton = findView(root, com.elnoren.mobile.jiaxingshilib.R.id.to_top);
		leftButton = findView(root, com.fanzhou.core.R.id.btnLeft);
		leftButton.setVisibility(View.GONE);
		rightButton = findView(root, com.fanzhou.core.R.id.btnRight);
		leftButton.setOnClickListener(this);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		rightButton.setBackgroundResource(SkinManager.getSkinResourceId(activity, com.elnoren.fanya.aphone.R.drawable.home_menu_left));
		searchBar.setOnClickListener(new OpenSearchClickListener(this));
		toTopButton.setOnClickListener(this);
		applyTheme();
		SkinManager.addListener(this);
	}

	/**
	 * Every skinned view gets the resource for the current skin mode, so calling this again after
	 * a mode change restyles the whole screen.
	 */
	private void applyTheme() {
		rightButton.setBackgroundResource(SkinManager.getSkinResourceId(activity, com.elnoren.fanya.aphone.R.drawable.home_menu_left));
		searchBar.updateTheme(SkinManager.getMode());
		contentContainer.setBackgroundResource(SkinManager.getSkinResourceId(activity, com.elnoren.share.R.color.background));
		loadingView.setBackgroundResource(SkinManager.getSkinResourceId(activity, com.elnoren.share.R.color.background));
		topBar.setBackgroundResource(SkinManager.getSkinResourceId(activity, com.fanzhou.core.R.drawable.top_toolbar_bg));
		titleView.setTextColor(SkinManager.getSkinColor(activity, com.elnoren.share.R.color.CommentTextColor));
		listView.setThemeMode(SkinManager.getMode());
	}

	@Override
	public void onThemeModeChanged() {
		applyTheme();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T findView(View root, int id) {
		return ViewUtils.findView(root, id);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.fanzhou.core.R.id.btnRight) {
			showPopupMenu(v);
		} else if (v == leftButton) {
			activity.onBackPressed();
		} else if (v == toTopButton) {
			listView.setSelection(0);
		}
	}
	private void doNothing() {
		
	}

	@Override
	public void onDeleteClick(ConversationInfo conversationInfo) {
		String text = (conversationInfo.getType() == 21)
				? "您确定要删除该文件夹？" : "您确定要删除该会话？";
		new ConfirmDialog(activity)
		.setMessage(text)
		.setNegativeButton("取消", null)
		.setPositiveButton("确定", new DeleteConversationDialogListener(this,conversationInfo))
		.show();
	}

	@Override
	public void onAvatarClick(ConversationInfo conversationInfo) {
		if (conversationInfo.getType() == 1) {
			openUserInfo(conversationInfo.getId());
		}
	}

	@Override
	public void onEditClick(ConversationInfo conversationInfo) {
		if (conversationInfo.getType() == 21) {//编辑文件夹
			ConversationFolderManager.FolderCache folderCache = (ConversationFolderManager.FolderCache) conversationInfo.getTagObj();
			if (folderCache != null) {
				Intent intent = new Intent(activity, CreateConversationFolderActivity.class);
				intent.putExtra("conversationFolder", folderCache.folder);
				startActivity(intent);
			}
			listView.closeOpenedItems();
		}else if (conversationInfo.getType() == 1
				||conversationInfo.getType() == 2
		||conversationInfo.getType() == 11)	{
			Intent intent = new Intent(activity, MoveConversationFolderActivity.class);
			intent.putExtra("conversationInfo", conversationInfo);
			intent.putExtra("curFolderId", "");
			startActivity(intent);
			listView.closeOpenedItems();
		} else {
			Object tagObj = conversationInfo.getTagObj();
			if (tagObj != null && (tagObj instanceof ConversationFolder)) {
				if ("SYSTEM_MSG_FOLDER".equals(((ConversationFolder) tagObj).getId())) {
					Intent intent = new Intent(activity, MoveToFolderFragment.class);
					intent.putExtra("in", false);
					intent.putExtra("conversationInfo", conversationInfo);
					startFragmentForResult(intent, REQUEST_CONVERSATION_DETAIL);
				}
                listView.closeOpenedItems();
			} else {
				Intent intent = new Intent(activity, MoveToFolderFragment.class);
				intent.putExtra("in", true);
				intent.putExtra("conversationInfo", conversationInfo);
				startFragmentForResult(intent, REQUEST_CONVERSATION_DETAIL);
                listView.closeOpenedItems();
			}
		}
	}

	@Override
	public void onPinClick(ConversationInfo conversationInfo) {
		listView.closeOpenedItems();
		conversationManager.toggleTop(conversationInfo);
		List<ConversationInfo> targetList = new ArrayList<ConversationInfo>();
		for (int i = 0; i < conversations.size(); i++) {
			ConversationInfo conv = conversations.get(i);
			if (conv.getType() != 17) {
				targetList.add(conv);
			}
		}
		
		conversationManager.sortConversations(targetList);//排序
		if (extraConversations!=null) {
			targetList.addAll(extraConversations);
		}
		
		conversations.clear();
		conversations.addAll(targetList);
		
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onTopToggle(ConversationInfo item, boolean valid) {
		Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
		intent.putExtra("friendid", item.getId());
		intent.putExtra("removeFriend", !valid);
		getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
	}

	@Override
	public void onDragEnd(ConversationInfo conversationInfo) {
		if (conversationInfo.getType() == 21) {
			ConversationFolderManager.FolderCache cache = (ConversationFolderManager.FolderCache) conversationInfo.getTagObj();
			if ("SYSTEM_MSG_FOLDER".equals(conversationInfo.getId())) {
				showFolderConversations(cache);
			} else {
				hideFolderConversations(cache);
			}
		} else {
			EMConversation conversation = EMChatManager.getInstance().getConversation(conversationInfo.getId());
			if (conversation != null) {
				conversation.resetUnreadMsgCount();
				reloadConversations();
			}
		}
	}

	@Override
	public void onItemSelected(ConversationInfo conversationInfo) {
	}

	@Override
	public void onFolderClick(ConversationFolder folder) {
		openFolder(folder);
	}

	/**
	 * Types 1, 2 and 11 are removed from the chat SDK. Folders return early after handing off to
	 * ConversationActionTask, so this method neither closes the row nor reloads for them; other
	 * types only close and reload.
	 */
	public void deleteConversation2(ConversationInfo conversationInfo) {
		if (conversationInfo.getType()==2
        ||conversationInfo.getType()==1
        ||conversationInfo.getType()==11) {
			EMChatManager.getInstance().deleteConversation(conversationInfo.getId());
		}else if (conversationInfo.getType() == 21) {
			folderManager.fetchFolders(conversationInfo.getId(), new ConversationActionTask(this));
			return;
		}
		listView.closeOpenedItems();
		reloadConversations();
	}

	/**
	 * Returns without work when there is no cache or its list is null or empty; otherwise
	 * FolderReadTask runs on the shared pool.
	 */
	protected void hideFolderConversations(ConversationFolderManager.FolderCache folderCache) {
		if (folderCache == null || folderCache.conversionInfoList == null || folderCache.conversionInfoList.isEmpty()) {
			return;
		}
		
		new FolderReadTask(this, folderCache).executeOnExecutor(threadPool);
	}

	/**
	 * Same guard as hideFolderConversations, but starts LoadConversationIdsTask instead.
	 */
	protected void showFolderConversations(ConversationFolderManager.FolderCache folderCache) {
		if (folderCache == null || folderCache.conversionInfoList == null || folderCache.conversionInfoList.isEmpty()) {
			return;
		}
		
		new LoadConversationIdsTask(this, folderCache).executeOnExecutor(threadPool);
	}

	/**
	 * Passes the contacts to RemoveConversationsTask on the shared pool and returns at once.
	 */
	void addContactConversations(List<ContactPersonInfo> data) {
		new RemoveConversationsTask(this, data).executeOnExecutor(threadPool);
	}

	/**
	 * Shown inside the fragment host when one exists, otherwise opened as its own screen.
	 */
	private void openNotifyCenter() {
		NoticeListFragment noticeListFragment = new NoticeListFragment();
		if (fragmentHost != null) {
			fragmentHost.showFragment(noticeListFragment);
		} else {
			startFragment(new Intent(activity, NoticeListFragment.class));
		}
	}

	/**
	 * The species id and title are passed so the merge screen opens on that message species.
	 */
	private void openSpeciesDetail(ConversationInfo conversationInfo) {
		Bundle args = new Bundle();
		args.putString("messageSpeciesId", conversationInfo.getId());
		args.putString("title", conversationInfo.getTitle());
		
		Intent intent = new Intent(activity, MessageMergeFragment.class);
		intent.putExtras(args);
		startFragment(intent);
	}

	protected void refreshChatUnread() {
		messageManager.loadSpecies();
	}

	protected void refreshMailUnread() {
		mailManager.syncInbox();
	}

	public void openMailList() {
		MailListFragment mailListFragment = new MailListFragment();
		if (fragmentHost != null) {
			fragmentHost.showFragment(mailListFragment);
		} else {
			startFragment(new Intent(activity, MailListFragment.class));
		}
	}

	public void openCreateMail() {
		Intent intent = new Intent(activity, CreateMailActivity.class);
		startActivity(intent);
	}

	private void openGroupMessages() {
		Intent intent = new Intent(activity, GroupMessageActivity.class);
		startActivity(intent);
	}

	/**
	 * 打开评论验证消息界面
	 */
	private void openCommentValidate() {
		Intent intent = new Intent(activity, CommentValidateMsgActivity.class);
		startActivity(intent);
	}

	/**
	 * Differs from openSelectPersonForMessage in the source extra and title; both start with an
	 * empty selection.
	 */
	public void openSelectPerson() {
		Intent intent = new Intent(activity, SelPersonActivity.class);
		intent.putExtra(CommonConstants.KEY_SOURCE_TYPE, CommonConstants.SOURCE_ADD_CHAT_MEMBER);
		intent.putExtra("selectedItems", new SelPersonInfo());
		intent.putExtra("title", activity.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_message_SelectPeople));
		startActivity(intent);
	}

	public void openSelectPersonForMessage() {
		Intent intent = new Intent(activity, SelPersonActivity.class);
		intent.putExtra(CommonConstants.EXTRA_FROM, CommonConstants.FROM_SEND_MESSAGE);
		intent.putExtra("selectedItems", new SelPersonInfo());
		intent.putExtra("title", "发消息");
		startActivity(intent);
	}

	public void openAddFriend() {
		Intent intent = new Intent(getActivity(), AddFriendActivity.class);
		getActivity().startActivityForResult(intent, REQUEST_ADD_FRIEND);
	}

	/**
	 * The options travel as a nested Bundle under the "args" extra, with empty selected-person and
	 * selected-department lists.
	 */
	public void openAddGroupMember() {
		Intent intent = new Intent(activity, AddGroupMemberActivity.class);
		Bundle args = new Bundle();
		args.putInt(CommonConstants.EXTRA_FROM, CommonConstants.FROM_SELECT_PEOPLE);
		args.putParcelableArrayList("selectedItems", new ArrayList<Parcelable>());
		args.putParcelableArrayList("selectedDeptItems", new ArrayList<Parcelable>());
		args.putBoolean("selUserInDept", false);
		intent.putExtra("args", args);
		startActivity(intent);
	}
	
	private void openUserInfo(String account) {
		Intent intent = new Intent(activity, LoginInfoActivity.class);
		intent.putExtra("uid", account);
		startActivity(intent);
	}
	
	/**
	 * The unread count for this row is cleared right after the screen is started, not when it
	 * closes.
	 */
	private void openAtMe(ConversationInfo conversationInfo) {
		Intent intent = new Intent(activity, AtMeActivity.class);
		startActivity(intent);
		messageManager.clearUnread(conversationInfo.getId());
	}

	private void openWebAppTool(ConversationInfo conversationInfo) {
		Intent intent = new Intent(activity, WebAppViewerActivity.class);
		intent.putExtra("useClientTool", 1);
		intent.putExtra("title", " ");
		intent.putExtra("url", UrlBuilder.rankListUrl());
		startActivity(intent);
	}
	
	/**
	 * The web page's URL and toolbar type come from the MessageSpecies in the second tag object;
	 * without one, nothing opens.
	 */
	private void openSpeciesWebApp(ConversationInfo conversationInfo) {
		MessageSpecies species = (MessageSpecies) conversationInfo.getTagObj2();
		if (species != null) {
			Intent intent = new Intent(activity, WebAppViewerActivity.class);
			intent.putExtra("useClientTool", species.getToolbarType());
			intent.putExtra("title", "");
			intent.putExtra("url", species.getMessageListUrl());
			startActivity(intent);
		}
	}

	/**
	 * Searches only while contacts is empty, so after a non-empty result later refreshes reuse it;
	 * a null result adds nothing, and the next refresh searches again.
	 */
	private void loadSearchContacts() {
		if (!contacts.isEmpty()) {
			return;
		}
		List<ContactPersonInfo> contactPersonList = contactManager.searchByKeyword(keyword);
		if (contactPersonList != null) {
			contacts.addAll(contactPersonList);
		}
	}

	/**
	 * Contacts whose uid equals the id of a type 1 filtered conversation are skipped, so a person
	 * already listed as a chat isn't added twice. Example: filtered chats with ids {u1} and
	 * contacts u1, u2 give one row, for u2. Null results from buildContactConversation are
	 * dropped.
	 */
	List<ConversationInfo> buildConversationList(List<ContactPersonInfo> contactPersonList) {
		List<String> contactIds = new ArrayList<String>();
		if (filteredConversations != null && !filteredConversations.isEmpty()) {
			for (int i = 0; i < filteredConversations.size(); i++) {
				ConversationInfo conv = filteredConversations.get(i);
				if (conv.getType() == 1) {
					contactIds.add(conv.getId());
				}
			}
		}
		
		List<ConversationInfo> partConversations = new ArrayList<ConversationInfo>();
		for (int i = 0; i < contactPersonList.size(); i++) {
			ContactPersonInfo contactPerson = contactPersonList.get(i);
			if (!contactIds.contains(contactPerson.getUid())) {
				ConversationInfo conv = conversationManager.buildContactConversation(contactPerson);
				if (conv != null) {
					partConversations.add(conv);
				}
			}
		}
		
		return partConversations;
	}

	/**
	 * Receives each network page of contacts matching the keyword.
	 */
	private final class PersonLoaderCallbacks implements
			LoaderManager.LoaderCallbacks<TDataList<ContactPersonInfo>> {
		@Override
		public Loader<TDataList<ContactPersonInfo>> onCreateLoader(int id,
				Bundle args) {
			// Only LOADER_PERSONS is handled; any other id gets null.
			if (id == LOADER_PERSONS) {
				return new DataListLoader<ContactPersonInfo>(activity, args,
						ContactPersonInfo.class, false);
			}
			return null;
		}

		@Override
		public void onLoadFinished(Loader<TDataList<ContactPersonInfo>> loader,
				TDataList<ContactPersonInfo> result) {
			onPersonsLoaded(loader, result);
		}

		/**
		 * The loader is destroyed first so the next page request creates a new one. Only result
		 * code 1 is handled; other codes leave everything as it was. Example: total 45 gives
		 * hasMoreData after 20 and 40 loaded and clears it at 45.
		 */
		public void onPersonsLoaded(
				Loader<TDataList<ContactPersonInfo>> loader,
				TDataList<ContactPersonInfo> result) {
			loaderManager.destroyLoader(LOADER_PERSONS);
			if (result.getResult() == 1) {
				totalCount = result.getData().getAllCount();

				addLoadedContacts(result.getData().getList());
				reloadConversations();
				
				if (loadedContacts.size() < totalCount) {
					listView.setHasMoreData(true);
				} else {
					listView.setHasMoreData(false);
				}
			}
		}
		
		@Override
		public void onLoaderReset(Loader<TDataList<ContactPersonInfo>> loader) {

		}
	}

	/**
	 * loadedContacts takes the whole page so page numbers keep advancing; contacts takes only uids
	 * not yet present, each marked with type 11. A uid repeated within one page is added only
	 * once, because the first copy is already in contacts when the second is checked.
	 */
	private void addLoadedContacts(List<ContactPersonInfo> page) {
		loadedContacts.addAll(page);

		for (ContactPersonInfo p : page) {
			boolean contain = false;
			for (ContactPersonInfo pp : contacts) {
				if (p.getUid().equals(pp.getUid())) {
					contain = true;
					break;
				}
			}
			if (!contain) {
				p.setType(11);
				contacts.add(p);
			}
		}
	}
	
	/**
	 * Destroying first matters because initLoader with an existing id reuses that loader and
	 * ignores the new args. Page number is size / 20 + 1: 0 loaded asks for page 1, 20 for page 2,
	 * and 35 for page 2 again.
	 */
	final void loadContactPage() {
		loaderManager.destroyLoader(LOADER_PERSONS);

		int page = loadedContacts.size() / PAGE_SIZE + 1;

		String url = UrlBuilder.searchUserWithCntUrl(keyword, page, PAGE_SIZE);
		Bundle args = new Bundle();
		args.putString("apiUrl", url);

		loaderManager.initLoader(LOADER_PERSONS, args, new PersonLoaderCallbacks());
	}

	@Override
	public void onTabShown() {
		paused = false;
	}

	@Override
	public void onTabHidden() {
		paused = true;
	}

	@Subscribe
	public void onDoubleClickMessageIcon(MessageIconClickEvent e) {
		if (!getUserVisibleHint()) {
			return;
		}
		scrollToNextUnread();
	}
	
	/**
	 * Skips unread rows of types 1, 2 and 11 whose notifications are disabled. Example: first
	 * visible 3 gives pos 4; with unread at indexes 1 and 6, index 1 is kept, the scan jumps to 4,
	 * stops at 6, and selects 7. With no unread after the visible area it falls back to 1 and
	 * selects 2. The +1 matches the single search bar header of non-search mode.
	 */
	private void scrollToNextUnread() {
		if (conversations.isEmpty()) {
			return;
		}
		
		int pos = listView.getFirstVisiblePosition() + 1;
		int unreadPos = -1;
		for (int i = 0; i < conversations.size(); i++) {
			ConversationInfo conv = conversations.get(i);
			if (conv.getUnReadCount() > 0) {
				int type = conv.getType();
				if ((type == 2
						|| type == 1
            			|| type == 11)
						&& ConversationListManager
								.isNotificationDisabled(type != 1, conv.getId())) {
					continue;
				}
				
				unreadPos = i;
				if (unreadPos + 1 > pos) {
					break;
				}
				// keep the first unread above the visible area as a fallback and continue from the visible position
				i = pos - 1;
			}
		}
		
		if (unreadPos >= 0) {
			listView.setSelection(unreadPos + 1);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_VALIDATE_FRIEND) {
			if (resultCode == Activity.RESULT_OK) {
				adapter.notifyDataSetChanged();
			}
		} else if (requestCode == REQUEST_CONVERSATION_DETAIL) {
			if (resultCode == Activity.RESULT_OK && data != null) {
                ConversationInfo conversationInfo = data.getParcelableExtra("conversationInfo");
                boolean in = data.getBooleanExtra("in", false);
                if (conversationInfo != null) {
                    if (in) {
                        folderManager.moveInfoToSystemFolder(conversationInfo);
                        reloadConversations();
                    }else {
                        folderManager.moveInfoToRootFolder(conversationInfo);
                    }
                }
			}
		}
	}
}
