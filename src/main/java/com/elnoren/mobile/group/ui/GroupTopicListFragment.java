/*
 * Shows one group's topic list, one folder inside it, or a topic search result, and lets the user
 * act on topics and folders. Loading runs as a chain of LoaderManager requests: loadGroupInfo,
 * then onGroupInfoLoaded calls loadTopTopics for the pinned topics, onTopTopicsLoaded calls
 * loadTopicList, and TopicListCallbacks appends each page and wires the adapter's row actions.
 * topicList, topTopicList, folderList and resourceFolderList are shared by the loader callbacks,
 * onActivityResult and the listeners registered with GroupDataManager, TopicDataManager and
 * TopicManager, and changes are then pushed to the adapter or a header view. A topic action
 * destroys and restarts its loader id, and the changes collected along the way go back to the
 * caller through onBackPressed or getResultBundle. Observers and the account service are attached
 * in onAttach and released in onDetach, and EventBus is registered in onResume and unregistered in
 * onPause.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.event.RedPacketEvent;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.chat.ui.RedPacketOpenFragment;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAnnouncement;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.group.GroupChangeListener;
import com.elnoren.mobile.group.GroupDataManager;
import com.elnoren.mobile.group.GroupEvent;
import com.elnoren.mobile.group.GroupImage;
import com.elnoren.mobile.group.GroupPraise;
import com.elnoren.mobile.group.GroupPraiseResult;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.MoveTopicToFolderActivity;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.PraiseResult;
import com.elnoren.mobile.group.ResponseResult;
import com.elnoren.mobile.group.TTopicDataList;
import com.elnoren.mobile.group.TTopicList;
import com.elnoren.mobile.group.ToolbarPopup;
import com.elnoren.mobile.group.TopTopicList;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicBody;
import com.elnoren.mobile.group.TopicDataManager;
import com.elnoren.mobile.group.TopicDataObserver;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicFolderHeaderView;
import com.elnoren.mobile.group.TopicFolderUnreadMessage;
import com.elnoren.mobile.group.TopicListDataLoader;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.branch.TopicManager;
import com.elnoren.mobile.group.dao.TopicFolderDao;
import com.elnoren.mobile.live.LiveStatusManager;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.main.Model.CurrentUserAuth;
import com.elnoren.mobile.main.ui.UserAuthProvider;
import com.elnoren.mobile.notify.ui.CreateNoticeActivity;
import com.elnoren.mobile.notify.ui.NoticeListFragment;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils2;
import com.elnoren.mobile.resource.flower.FlowerManager2;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.resourcelog.ResourceLogManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.scholarship.ui.BookDetailActivity;
import com.fanzhou.to.TData;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.PopupMenu;
import com.fanzhou.widget.PullToRefreshListView;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupTopicListFragment extends BaseFragment2 implements ServiceConnection,
		DataLoader.OnCompleteListener {

	/**
	 * Request codes of child screens; onActivityResult dispatches on them. REQUEST_MOVE_TOPIC and
	 * REQUEST_FOLDER_TOPIC_LIST results move topics and folders, and a REQUEST_GROUP_PROFILE
	 * result may replace the group object.
	 */
	private static final int REQUEST_MOVE_TOPIC = 65449;
	private static final int REQUEST_FOLDER_TOPIC_LIST = 65450;
	private static final int REQUEST_GROUP_PROFILE = 65451;
	/**
	 * Loader id for joining through a message; joinGroupByMessage and JoinGroupCallbacks use the
	 * equal literal 65452, so a change here has to be made there too.
	 */
	private static final int LOADER_JOIN_GROUP = 65452;
	private static final int REQUEST_RED_PACKET = 65299;
	/**
	 * Loader ids for the resource folder list and a resource folder delete; ApiLoaderCallbacks and
	 * onCompleteInBackground use the literals 65029 and 65030, which must stay equal to these.
	 */
	private static final int LOADER_RESOURCE_FOLDERS = 65029;
	private static final int LOADER_DELETE_RES_FOLDER = 65030;

	/**
	 * Loader id of a topic praise request; praiseTopic and PraiseTopicCallbacks refer to this
	 * constant by name.
	 */
	private static final int LOADER_RESERVED = 65031;
	/**
	 * Loader ids for the announcement and the notice count check, both created by
	 * ApiLoaderCallbacks; the announcement is parsed in onCompleteInBackground, while the notice
	 * check is parsed later in onNoticeCheckLoaded.
	 */
	private static final int LOADER_ANNOUNCEMENT = 65313;
	private static final int LOADER_NOTICE_CHECK = 65314;

	// 加载器id
	private static final int LOADER_TOPIC_LIST = 1;
	/**
	 * Loader ids 2 to 7 appear as literals in the load and callback methods. Id 7 is shared by
	 * pinTopic and createGroupChatRequest; each destroys loader 7 before starting, so whichever
	 * starts last replaces the other.
	 */
	private static final int LOADER_TOP_TOPICS = 2;
	private static final int LOADER_GROUP_INFO = 3;
	private static final int LOADER_JOIN = 4;
	private static final int LOADER_DELETE_TOPIC = 5;
	private static final int LOADER_DELETE_FOLDER = 6;
	private static final int LOADER_PIN_TOPIC = 7;

	/**
	 * Page size of the topic list; loadTopicList passes the literal 20, so both must change
	 * together.
	 */
	private static final int PAGE_SIZE = 20;

	private static final int LOADER_TOPIC_LIST_ALT = 1;

	/**
	 * 置顶和取消置顶，加精和取消加精
	 */
	private static final int LOADER_PIN_TOPIC_ALT = 7;
	/**
	 * Ids for unpin, highlight and dim, each created by its own callbacks class, whose
	 * onCreateLoader accepts only that id.
	 */
	private static final int LOADER_UNPIN_TOPIC = 8;
	private static final int LOADER_HIGHLIGHT_TOPIC = 9;
	private static final int LOADER_DIM_TOPIC = 10;
	/**
	 * Loader id of the group praise request, used as a literal by praiseGroup and
	 * PraiseGroupCallbacks.
	 */
	private static final int LOADER_PRAISE = 65330;

	/**
	 * Request codes of child screens started from this fragment or its activity; each is matched
	 * in the second branch chain of onActivityResult.
	 */
	private static final int REQUEST_VALIDATE_FRIEND = 65446;
	private static final int REQUEST_CREATE_CHAT = 65297;
	private static final int REQUEST_CREATE_TOPIC = 65298;
	private static final int REQUEST_CREATE_FOLDER = 65447;

	private static final int REQUEST_EDIT_FOLDER = 65448;
	/**
	 * Public request codes. REQUEST_TOPIC_BODY and REQUEST_TOPIC_SEARCH results carry changed and
	 * deleted topics, and a REQUEST_GROUP_INFO result may close the screen or replace the group.
	 */
	public static final int REQUEST_TOPIC_BODY = 65185;
	public static final int REQUEST_GROUP_INFO = 65026;
	public static final int REQUEST_TOPIC_SEARCH = 65027;
	public static final int REQUEST_BOOK_DETAIL = 65028;

	public static final int MODE_LIST = 0;
	public static final int MODE_SEARCH = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;
	public static final int MODE_FOUR = 4;
	public static final int MODE_FIVE = 5;
	public static final int MODE_SIX = 6;
	public static final int MODE_SEVEN = 7;
	public static final int MODE_EIGHT = 8;
	public static final int MODE_NINE = 9;

	/**
	 * The same key createView reads with getBoolean, default false; when true, btnRight and the
	 * group info menu item stay hidden.
	 */
	public static final String HIDE_RIGHT_KEY = "hideRight";

	// 弹出菜单动作标签
	private static String groupChatLabel = "一键群聊";
	/**
	 * The labels are static and mutable: initMenuLabels overwrites six of them from string
	 * resources, and getMenuItems builds the menu from the same fields that onMenuItemClick
	 * compares, so menu text and dispatch stay in step. dataManageLabel is not reloaded and keeps
	 * its initializer.
	 */
	private static String noticeLabel = "发通知";

	private static String groupSettingLabel = "小组设置";
	private static String groupInfoLabel = "小组详情";
	private static String createFolderLabel = "建文件夹";
	private static String forwardGroupLabel = "转发小组";
	private static String dataManageLabel = "资料管理";

	private static String forwardAction = "转发";
	private static String deleteAction = "删除";
	private static String topAction = "置顶";
	private static String unpinAction = "取消置顶";
	private static String moveAction = "移动";

	/**
	 * Host activity saved in onAttach; most intents, toasts and startActivityForResult calls go
	 * through it instead of getActivity.
	 */
	Activity activity;

	/**
	 * Arguments bundle read in createView; openChat later adds imGroupName to this same bundle and
	 * sends all of it as the chat screen's extras.
	 */
	private Bundle arguments;

	/**
	 * Current group. createView takes it from the arguments, onGroupInfoLoaded replaces it with
	 * the server copy, and group profile or info results can replace it again; a reference held
	 * elsewhere sees none of these replacements.
	 */
	Group group;

	UserInfo userInfo;

	/**
	 * Taken once in onAttach; every request here goes through it, mostly by destroying an id and
	 * then calling initLoader with that same id.
	 */
	private LoaderManager loaderManager;

	private View parentView; // 根view
	private View titleBarView; // title bar
	private Button btnLeft;
	TextView titleText;
	private TextView loadingText;
	ImageView toTopImage;
	/**
	 * Scroll offset after which the back-to-top image appears, set to seven screen heights.
	 * Example: a screen 1920 pixels tall gives 13440, which TopicListCallbacks turns into a list
	 * position stored in scrollPosition.
	 */
	private int headerWidth;

	private RelativeLayout praiseLayout; // 点赞布局
	private RelativeLayout commentLayout; // 评论布局
	private TextView praiseText;
	private LinearLayout praiseBar;
	private ImageView praiseIcon; // 点赞图标
	private TextView praiseCountText;
	private ImageView commentIcon; // 评论图标
	private TextView commentText;

	/**
	 * 顶部头视图
	 */
	private GroupHeaderView groupHeaderView;

	private ContactManager contactsManager;
	private TopicFolderHeaderView folderHeaderView;

	private Button btnRight;

	Button btnRight2;
	private View searchBarView;
	LoadMoreFooter footerView;
	PullToRefreshListView topicListView;
	GroupTopicAdapter topicAdapter;
	/**
	 * Backing list of the topic adapter. In-place changes must be followed by
	 * notifyDataSetChanged; on a refresh TopicListCallbacks swaps in a new list and a new adapter,
	 * so other code must not keep a reference to the old list.
	 */
	ArrayList<Topic> topicList = new ArrayList<Topic>();
	private View reloadView;
	/**
	 * pageCount comes from the last successful page response; pageIndex is the next page to
	 * request, starting at 1, reset to 1 on refresh and incremented only while it is below
	 * pageCount.
	 */
	private int pageCount;
	private int pageIndex = 1;
	/**
	 * True while a full reload runs. loadTopTopics then refetches pinned topics, loadTopicList
	 * restarts at page 1, and TopicListCallbacks rebuilds the list and adapter; the flag is
	 * cleared at the end of TopicListCallbacks.onDataLoaded whatever the result.
	 */
	private boolean refreshing;
	private boolean newCreate;
	private RelativeLayout noListTipLayout;
	private ImageView noDataImage;
	private TextView noDataText;
	private String searchContent;
	/**
	 * Value of the "from" argument. 1 uses searchContent as title and filter, hides the title bar
	 * and adds no headers; 5 builds the group from resource arguments; 9 joins through msgId; 4, 7
	 * or 8 put a prefix before the title.
	 */
	private int fromType;

	/**
	 * Topics changed here, one entry per id through addUpdatedTopic, handed out by
	 * getUpdatedTopics.
	 */
	private ArrayList<Topic> replyTopicList = new ArrayList<Topic>();
	/**
	 * Topics reported deleted by the topic detail screen, handed out by getDeletedTopics.
	 */
	private ArrayList<Topic> deletedTopicList = new ArrayList<Topic>();
	/**
	 * Topics with a praise request in flight; praiseTopic ignores another tap on the same id until
	 * PraiseTopicCallbacks removes the entry.
	 */
	List<Topic> pendingPraiseList = new ArrayList<Topic>();
	/**
	 * Permissions from the last successful topic page; null before it, in which case
	 * showTopicToolbar does nothing.
	 */
	private OperationAuth operationAuth;
	/**
	 * Set when a group info or profile result asks to quit while fragments are stacked; onResume
	 * then pops the back stack once and clears it.
	 */
	private boolean backToGroupList = false;
	private TopTopicListView topTopicView;
	/**
	 * Pinned topics shown by topTopicView; onTopTopicsLoaded refills it, and pin, unpin, delete
	 * and result handling edit it and call setData again.
	 */
	List<Topic> topTopicList = new ArrayList<Topic>();
	View loadingView;
	private int GRID_COLUMNS = 3;
	/**
	 * List position past which the back-to-top image shows; -1 means not yet computed, and a
	 * pull-to-refresh resets it so the next page computes it again.
	 */
	int scrollPosition = -1;
	RefreshHandler refreshHandler = new RefreshHandler();
	/** Posts the group chat threads' answers to the main thread. */
	final Handler handler = new Handler(android.os.Looper.getMainLooper());
	public int defaultIndex = 0;
	private boolean hideRight = false;
	private ArrayList<TopicFolder> folderList = new ArrayList<TopicFolder>();
	private TopicFolder currentFolder;
	private int addTag = 0;
	/**
	 * needRefreshFlag, needRefreshTopics and createdFolder go back to the caller under
	 * "isNeedFulsh", "needFulsh" and "createfolder" from onBackPressed and getResultBundle.
	 */
	private int needRefreshFlag = 0;
	private ArrayList<Topic> needRefreshTopics = new ArrayList<Topic>();
	private TopicFolder createdFolder;
	/**
	 * Message id for joining when fromType is 9. createView overwrites the -1 with
	 * getInt("msgId"), which is 0 when the key is missing, so joinGroup skips the request only
	 * when the caller passes -1 explicitly.
	 */
	private int msgId = -1;
	LiveStatusManager liveManager;
	private LiveStatusListener liveStatusListener = new LiveStatusListener();
	/**
	 * True when the current user's auth role is 1; showTopicToolbar then offers delete on any
	 * topic.
	 */
	private boolean isAdmin = false;
	/**
	 * Resource folders shown by resourceFolderHeader; created, renamed and deleted entries are
	 * edited in place and rebound with bindFolders.
	 */
	private List<Resource> resourceFolderList = new ArrayList<Resource>();
	private TopicResFolderView resourceFolderHeader;
	/**
	 * Binder of AccountService, set in onServiceConnected once the binding made in onAttach
	 * connects.
	 */
	private AccountService.AccountBinder accountServiceBinder;
	/** 点赞对象 */
	private GroupPraise praiseInfo;
	/**
	 * Created on the first loadFlowers call and reused after that; getUserFlower returns null
	 * until then.
	 */
	private FlowerManager2 flowerManager;
	private View headTopicImageView;
	String groupTitle;

	/**
	 * Redraws the rows when GroupDataManager reports a group change; registered in onAttach and
	 * removed in onDetach.
	 */
	GroupChangeListener groupChangeListener = new GroupChangeListener() {

		@Override
		public void onGroupChanged() {
			if (topicAdapter != null) {
				topicAdapter.notifyDataSetChanged();
			}
		}
	};

	TopicDataObserver topicDataObserver = new TopicDataObserver() {

		@Override
		public void onTopicChanged(Topic changedTopic, NotifyFrom from) {
			// Notices sent with NotifyFrom.TOPICLIST come from this fragment's own praise result
			// and are skipped; for the others only praise state and count are copied to the first
			// topic with the same id.
			if (from == NotifyFrom.TOPICLIST || changedTopic == null) {
				return;
			}
			for (Topic topic : topicList) {
				if (topic.getId() == changedTopic.getId()) {
					topic.setIsPraise(changedTopic.getIsPraise());
					topic.setPraise_count(changedTopic.getPraise_count());
					if (topicAdapter != null) {
						topicAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
	};

	/**
	 * Keeps the list in step with TopicManager: a deleted topic leaves both lists, an update just
	 * redraws, and a praise change sets only isPraise on the first matching topic, leaving
	 * praise_count as it is.
	 */
	private TopicManager.TopicChangeListener topicChangeListener = new TopicManager.TopicChangeListener() {

		@Override
		public void onTopicDeleted(Topic topic) {
			removeTopicById(topic.getId());
		}

		@Override
		public void onTopicUpdated(Topic topic) {
			if (topicAdapter != null) {
				topicAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onTopicPraiseChanged(int topicId, int isPraise) {
			for (Topic topic : topicList) {
				if (topic.getId() == topicId) {
					topic.setIsPraise(isPraise);
					break;
				}
			}
			if (topicAdapter != null) {
				topicAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Stores the bundle as the fragment's arguments, the same bundle createView reads back.
	 */
	public static GroupTopicListFragment newInstance(Bundle bundle) {
		GroupTopicListFragment fragment = new GroupTopicListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Runs before createView, which needs loaderManager and userInfo set here. The observers, the
	 * service binding and the TopicManager listener registered here are undone in onDetach.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		loaderManager = getLoaderManager();
		userInfo = LoginManager.getInstance(this.activity).getUserInfo();
		GroupDataManager.getInstance().registerObserver(groupChangeListener);
		TopicDataManager.getInstance().registerObserver(topicDataObserver);
		Intent intent = new Intent(getActivity(), AccountService.class);
		this.activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
		headerWidth = DensityUtils.getScreenHeight(activity) * 7;
		contactsManager = new ContactManager(this.activity);
		liveManager = new LiveStatusManager(this.activity, liveStatusListener);
		TopicManager.getInstance().addListener(topicChangeListener);
	}

	/**
	 * Pairs with the register call in onResume, so openRedPacket receives events only while the
	 * fragment is resumed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
		liveManager.onPause();
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return createView(inflater, container, savedInstanceState);
	}

	/**
	 * Returns null and leaves through onBackPressed when the user is not logged in or no group can
	 * be built; otherwise reads the arguments, inflates the layout and builds the header views
	 * before initViews adds them to the list.
	 */
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		if (LoginManager.getInstance(activity).isLoggedIn() && userInfo != null) {
			arguments = getArguments();
			if (isAdded()) {
				// Admin status is read only while the fragment is added, since UserAuthProvider is
				// given the activity.
				CurrentUserAuth auth = UserAuthProvider.getInstance(getActivity()).getCurrentUserAuth();
				if (auth != null && auth.getRole() == 1) {
					isAdmin = true;
				}
			}
			// The group may come under "group" or "groupInfo"; when fromType is 5 the code below
			// replaces either with a group built from resource arguments.
			group = (Group) arguments.getParcelable("group");
			if (group == null) {
				group = (Group) arguments.getParcelable("groupInfo");
			}
			hideRight = arguments.getBoolean("hideRight", false);
			newCreate = arguments.getBoolean("newCreate");
			searchContent = arguments.getString("searchContent");
			// A non-null folder turns this instance into a folder view; the caller's folder list
			// is copied only then, because at group level TopicListCallbacks fills folderList from
			// the server.
			currentFolder = (TopicFolder) arguments.getParcelable("folder");
			if (currentFolder != null) {
				ArrayList folders = arguments.getParcelableArrayList("folderlist");
				if (folders != null) {
					folderList.addAll(folders);
				}
			}
			fromType = arguments.getInt("from", 0);
			msgId = arguments.getInt("msgId");
			// For fromType 5 the group has only an id, stype and sinfo; loadGroupInfo then asks
			// for the group by resource instead of by id, and a missing resourceEntry becomes an
			// empty sinfo.
			if (fromType == 5) {
				group = new Group();
				group.setId(arguments.getString("groupInfo4Res"));
				int resourceType = arguments.getInt("resourceType", 0);
				group.setStype(resourceType);
				String entry = arguments.getString("resourceEntry");
				String sinfo = entry == null ? "" : entry;
				group.setSinfo(sinfo);
			}
			// Without a group there is nothing to load, so the screen closes.
			if (group == null) {
				Toast.makeText(activity, "\u672a\u83b7\u53d6\u5230\u53c2\u6570", Toast.LENGTH_SHORT).show();
				activity.onBackPressed();
				view = null;
			} else {
				// A default GroupAuth keeps getMenuItems and the folder headers from reading a
				// null auth before the server copy arrives.
				if (group.getGroupAuth() == null) {
					group.setGroupAuth(new GroupAuth());
				}
				view = inflater.inflate(com.elnoren.mobile.jiaxingshilib.R.layout.fragment_topic_list, container, false);
				// The search bar is inflated without a parent because initViews adds it to the
				// list as a header.
				searchBarView = inflater.inflate(com.elnoren.mobile.jiaxingshilib.R.layout.search_bar_normal, null);
				searchBarView.setOnClickListener(new ViewClickListener());
				topTopicView = new TopTopicListView(activity);
				topTopicView.setOnItemClickListener(new TopTopicListView.OnItemClickListener() {

					@Override
					public void onItemClick(Topic topic) {
						openTopic(topic);
					}
				});
				// The folder, resource folder and group headers must exist before initViews runs,
				// because initViews adds them to the list as headers.
				initFolderHeader();
				initResourceFolderHeader();
				initGroupHeaderView();
				initViews(view);
				initMenuLabels();
			}
		} else {
			Toast.makeText(activity, "\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55", Toast.LENGTH_SHORT).show();
			activity.onBackPressed();
			view = null;
		}
		return view;
	}

	/**
	 * Overwrites the static labels from string resources; must run while the fragment has an
	 * activity, since getActivity supplies the resources.
	 */
	private void initMenuLabels() {
		Resources resources = getActivity().getResources();
		groupChatLabel = resources.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_notes_group_topic_groupchat);
		noticeLabel = resources.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_notes_group_topic_sendNotice);
		groupSettingLabel = resources.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_notes_group_topic_groupsetting);
		groupInfoLabel = resources.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_notes_group_topic_groupinfo);
		createFolderLabel = resources.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_notes_group_topic_createFolder);
		forwardGroupLabel = resources.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_notes_group_topic_forward);
	}

	/**
	 * Builds the folder header whose click, edit and delete callbacks open the folder, open the
	 * editor in edit mode, and start the delete request.
	 */
	private void initFolderHeader() {
		folderHeaderView = new TopicFolderHeaderView(activity);
		folderHeaderView.setOnTopicFolderListener(new TopicFolderHeaderView.OnTopicFolderListener() {

			@Override
			public void onFolderClick(TopicFolder folder) {
				openFolder(folder);
			}

			@Override
			public void onFolderEdit(TopicFolder folder) {
				openFolderEditor(false, folder);
			}

			@Override
			public void onFolderDelete(TopicFolder folder) {
				deleteFolder(folder);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Analytics event recorded each time the host activity is created with this fragment.
		MobclickAgent.onEvent(activity, "getIntoBBSSection");
	}

	/**
	 * Wires the title bar, buttons, list headers, footer, scroll and click listeners, then the
	 * adapter, and finally starts the list view's refresh.
	 */
	private void initViews(View view) {
		toTopImage = (ImageView) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.to_top);
		toTopImage.setOnClickListener(new ViewClickListener());
		parentView = view.findViewById(com.elnoren.fanya.aphone.R.id.parentView);
		titleBarView = findView(view, com.fanzhou.core.R.id.viewTitleBar);
		titleBarView.setOnClickListener(new ViewClickListener());
		btnLeft = (Button) view.findViewById(com.fanzhou.core.R.id.btnLeft);
		btnLeft.setOnClickListener(new ViewClickListener());
		titleText = (TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle);
		titleText.setTextSize(18.0F);
		btnRight = (Button) view.findViewById(com.fanzhou.core.R.id.btnRight);
		btnRight.setCompoundDrawablesWithIntrinsicBounds(com.elnoren.fanya.aphone.R.drawable.home_menu_left, 0, 0, 0);
		btnRight.setOnClickListener(new ViewClickListener());
		if (currentFolder == null) {
			btnRight.setOnClickListener(new ViewClickListener());
		}
		// Both right buttons stay hidden until updateRightButtons runs with the loaded group and
		// permissions.
		btnRight.setVisibility(View.GONE);
		btnRight2 = (Button) view.findViewById(com.fanzhou.core.R.id.btnRight2);
		btnRight2.setOnClickListener(new ViewClickListener());
		btnRight2.setVisibility(View.GONE);
		// In search mode the title bar is hidden; at folder level the title is the folder name
		// instead of the group name.
		if (fromType == 1) {
			titleText.setText(searchContent);
			titleBarView.setVisibility(View.GONE);
		} else if (group != null && !StringUtils.isEmpty(group.getName())) {
			if (currentFolder == null) {
				setGroupTitle(group.getName());
			} else {
				titleText.setText(currentFolder.getName());
			}
		}
		topicListView = (PullToRefreshListView) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.lvTopic);
		footerView = new LoadMoreFooter(activity);
		// The footer starts as setLoadState(false, false), the same state used later when the list
		// is empty.
		footerView.setLoadState(false, false);
		topicListView.addFooterView(footerView);
		topicListView.setupRefreshHeader();
		headTopicImageView = LayoutInflater.from(activity).inflate(com.elnoren.mobile.jiaxingshilib.R.layout.head_topiclist_img, null);
		// Header order: search bar, head image, group header, pinned topics, then folders. Inside
		// a folder only the search bar and folder header are added, and search mode adds no
		// headers at all.
		if (fromType != 1) {
			topicListView.addHeaderView(searchBarView);
			if (currentFolder == null) {
				topicListView.addHeaderView(headTopicImageView);
				topicListView.addHeaderView(groupHeaderView);
				topicListView.addHeaderView(topTopicView);
			}
			topicListView.addHeaderView(folderHeaderView);
		}
		topicListView.setOnRefreshListener(new RefreshListener());
		topicListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滚过一屏多后显示回到顶部按钮
				if (scrollPosition > -1 && firstVisibleItem > scrollPosition) {
					toTopImage.setVisibility(View.VISIBLE);
				} else {
					toTopImage.setVisibility(View.GONE);
				}
			}
		});
		// Load-more goes through loadTopTopics, which skips the pinned list and goes straight to
		// loadTopicList when topics are already shown and no refresh is running.
		footerView.setTopicListFooterListener(new LoadMoreFooter.TopicListFooterListener() {

			@Override
			public void onLoadMore() {
				loadTopTopics();
			}
		});
		topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows come before topics, so the tap position is shifted by the header
				// count and taps on headers or the footer fall outside the range. Example: with 5
				// headers, position 5 opens topicList.get(0) and position 3 does nothing.
				int index = position - topicListView.getHeaderViewsCount();
				if (index >= 0 && index < topicList.size()) {
					openTopic(topicList.get(index));
				}
			}
		});
		reloadView = view.findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
		reloadView.setVisibility(View.GONE);
		reloadView.setOnClickListener(new ViewClickListener());
		// This first adapter has no TopicListener; TopicListCallbacks replaces it on the first
		// refresh with one wired to openTopic, praiseTopic and the menus.
		topicAdapter = new GroupTopicAdapter(activity, topicList, contactsManager, liveManager);
		topicListView.setAdapter(topicAdapter);
		noListTipLayout = (RelativeLayout) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.rl_no_list_tip);
		noDataImage = (ImageView) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.iv_no_data_tip);
		noDataText = (TextView) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tv_no_data_tip);
		// The empty-state text depends on fromType: 0 shows the no-topics text, 1 hides the image
		// and shows the no-results text, and other values keep the layout's default.
		if (fromType == 0) {
			noDataText.setText(getString(com.elnoren.mobile.jiaxingshilib.R.string.topiclist_nothing));
		} else if (fromType == 1) {
			noDataImage.setVisibility(View.GONE);
			noDataText.setText(getString(com.elnoren.mobile.jiaxingshilib.R.string.note_nosearchresult));
		}
		// Started last, once the adapter, headers and refresh listener are in place.
		topicListView.refresh();
		loadingView = view.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
		loadingText = (TextView) loadingView.findViewById(io.vov.vitamio.R.id.tvLoading);
	}

	/**
	 * Header grid actions by position: 0 creates the group chat, 1 opens members, 2 opens
	 * resources, 3 loads the announcement, 4 checks notices; the header stays hidden until
	 * showGroupHeaderView.
	 */
	void initGroupHeaderView() {
		groupHeaderView = new GroupHeaderView(activity);
		groupHeaderView.setOnCateItemClickListener(new GroupHeaderView.OnCateItemClickListener() {

			@Override
			public void onCateItemClick(int position) {
				switch (position) {
					case 0:
						createGroupChatRequest();
						break;
					case 1:
						openGroupMembers();
						break;
					case 2:
						openGroupResources();
						break;
					case 3:
						loadAnnouncement();
						break;
					case 4:
						checkNotices();
						break;
					default:
						break;
				}
			}
		});
		groupHeaderView.setVisibility(View.GONE);
	}

	private boolean isHideRight() {
		return hideRight;
	}

	/**
	 * A reload starts at the group info request; the rest of the chain follows from its callback.
	 */
	final void refresh() {
		loadGroupInfo();
	}

	/**
	 * When joined, btnRight2 is the new-topic icon and shows only with add permission; when not
	 * joined it shows a text label with a border and a click starts joinGroup. btnRight hides when
	 * hideRight is set and is shown only at group level; inside a folder its visibility is left
	 * unchanged.
	 */
	final void updateRightButtons() {
		boolean showCreate = true;
		if (group.getStatus_join() == 1) {
			btnRight2.setText("");
			btnRight2.setCompoundDrawablesWithIntrinsicBounds(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_new_topic, 0, 0,
					0);
			btnRight2.setBackgroundResource(0);
			if (operationAuth == null || operationAuth.getAdd() != 1) {
				showCreate = false;
			}
		} else {
			btnRight2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			btnRight2.setTextColor(Color.argb(255, 0, 153, 255));
			btnRight2.setText("\u52a0\u5165");
			btnRight2.setBackgroundResource(com.elnoren.mobile.jiaxingshilib.R.drawable.bg_btn_common_border_blue_transparent);
		}
		if (showCreate) {
			btnRight2.setVisibility(View.VISIBLE);
		} else {
			btnRight2.setVisibility(View.GONE);
		}
		if (isHideRight()) {
			btnRight.setVisibility(View.GONE);
		} else if (currentFolder == null) {
			btnRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts the detail screen from the activity with REQUEST_TOPIC_BODY; its result comes back
	 * with the updated, deleted, re-pinned or moved topic and is merged in onActivityResult.
	 */
	final void openTopic(Topic topic) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("topic", topic);
		bundle.putParcelable("groupInfo", group);
		if (currentFolder != null) {
			bundle.putParcelable("folder", currentFolder);
		}
		bundle.putParcelableArrayList("folderlist", folderList);
		Intent intent = new Intent(activity, TopicBodyActivity.class);
		intent.putExtra("args", bundle);
		activity.startActivityForResult(intent, REQUEST_TOPIC_BODY);
	}

	/**
	 * Destroys loader 3 first so initLoader creates a new loader with this bundle; initLoader on a
	 * live id would reuse the old loader and its old URL. The reload view is hidden and unhooked
	 * while the request runs.
	 */
	private void loadGroupInfo() {
		loaderManager.destroyLoader(3);
		reloadView.setVisibility(View.GONE);
		reloadView.setOnClickListener(null);
		Bundle bundle = new Bundle();
		String url;
		if (fromType == 5) {
			// An empty sinfo is normalized to "" before it goes into the URL.
			if (StringUtils.isEmpty(group.getSinfo())) {
				group.setSinfo("");
			}
			url = UrlBuilder.getGroupByResourceUrl(group.getId(), userInfo.getId(), 256, group.getStype(), group.getSinfo());
		} else {
			url = UrlBuilder.getGroupInfoUrl(group.getId(), group.getBbsid(), userInfo.getId(), 256);
		}
		bundle.putString("apiUrl", url);
		loaderManager.initLoader(3, bundle, new ApiLoaderCallbacks());
	}

	/**
	 * Validates the group id first: empty, non-numeric or non-positive ids show a toast and stop
	 * the footer spinner. Example: id "0" fails the > 0 test, and a non-numeric id throws
	 * NumberFormatException and takes the catch path.
	 */
	private void loadTopTopics() {
		try {
			if (StringUtils.isEmpty(group.getId()) || Integer.parseInt(group.getId()) <= 0) {
				ToastUtils.showShort(activity, "\u5c0f\u7ec4\u4e0d\u5b58\u5728");
				footerView.hideLoading();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showShort(activity, "\u5c0f\u7ec4\u4e0d\u5b58\u5728");
			footerView.hideLoading();
			return;
		}
		reloadView.setVisibility(View.GONE);
		noListTipLayout.setVisibility(View.GONE);
		// Image width requested from the server: a third of the screen width after 36dp of
		// margins. Example: 1080 pixels wide at density 3 gives (1080 - 108) / 3 = 324.
		int imageWidth = (DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 36.0F)) / 3;
		// Pinned topics are refetched only outside search mode and when the list is empty or
		// refreshing; a load-more call with topics already shown goes straight to the next page.
		if (fromType != 1 && (topicList == null || topicList.isEmpty() || refreshing)) {
			loaderManager.destroyLoader(2);
			Bundle bundle = new Bundle();
			int folderId = currentFolder == null ? 0 : currentFolder.getId();
			bundle.putString("apiUrl", UrlBuilder.getTopTopicListUrl(group.getId(), userInfo.getId(), "", imageWidth, 0, folderId));
			loaderManager.initLoader(2, bundle, new ApiLoaderCallbacks());
		} else {
			loadTopicList();
		}
	}

	/**
	 * Requests page pageIndex with 20 topics, filtered by searchContent in search mode and by
	 * folder id inside a folder; the response goes to TopicListCallbacks on loader 1.
	 */
	private void loadTopicList() {
		int imageWidth = (DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 36.0F)) / 3;
		loaderManager.destroyLoader(1);
		Bundle bundle = new Bundle();
		// A refresh starts again from page 1; load-more keeps the pageIndex that the last response
		// advanced.
		if (topicList == null || refreshing) {
			pageIndex = 1;
		}
		// Outside search mode the text filter is cleared, so the request carries no search text.
		if (fromType != 1) {
			searchContent = "";
		}
		// Empty string at group level, the folder's id as text inside a folder.
		String folderId = currentFolder == null ? "" : "" + currentFolder.getId();
		bundle.putString("url",
				UrlBuilder.getTopicListUrl(Integer.parseInt(group.getId()), userInfo.getId(), searchContent, imageWidth, 0, pageIndex, 20, folderId));
		reloadView.setVisibility(View.GONE);
		noListTipLayout.setVisibility(View.GONE);
		reloadView.setOnClickListener(null);
		loaderManager.initLoader(1, bundle, new TopicListCallbacks());
	}

	/**
	 * The binder stays for the fragment's lifetime; onDetach unbinds the service.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		accountServiceBinder = (AccountService.AccountBinder) service;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	/**
	 * Does nothing when already joined. With fromType 9 the join goes through the message id;
	 * otherwise JoinGroupPopup handles it and, on success, the group is marked joined, the buttons
	 * updated, both broadcasts sent and the chain reloaded.
	 */
	private void joinGroup() {
		if (group.getStatus_join() != 1) {
			if (fromType == 9) {
				if (msgId != -1) {
					joinGroupByMessage(msgId, 1);
				}
			} else {
				JoinGroupPopup popup = JoinGroupPopup.create(activity, group, loaderManager, 4);
				popup.setOnJoinListener(new JoinGroupPopup.OnJoinListener() {

					@Override
					public void onJoinSuccess() {
						group.setStatus_join(1);
						updateRightButtons();
						sendGroupMarketBroadcast();
						sendWebAppViewerBroadcast();
						refresh();
					}
				});
				popup.show(parentView, new JoinGroupPopup.OnDismissListener() {

					@Override
					public void onDismiss() {
					}
				});
			}
		}
	}

	/**
	 * Implicit broadcast with this action after a successful join; receivers registered for the
	 * action react to it.
	 */
	final void sendGroupMarketBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.elnoren.mobile.webapp.ui.WebAppGroupSupermaketFragment");
		activity.sendBroadcast(intent);
	}

	final void sendWebAppViewerBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.elnoren.mobile.webapp.ui.WebAppViewerActivity");
		activity.sendBroadcast(intent);
	}

	/**
	 * Joins with status 1 through the message id; JoinGroupCallbacks handles the answer on loader
	 * 65452.
	 */
	private void joinGroupByMessage(int messageId, int status) {
		loaderManager.destroyLoader(65452);
		String url = UrlBuilder.getJoinGroupByMessageUrl(getActivity(), "" + messageId, "" + status);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		loaderManager.initLoader(65452, bundle, new JoinGroupCallbacks());
	}

	/**
	 * Search opens with the group and the current folder; its result lists deleted and changed
	 * topics, merged in onActivityResult.
	 */
	private void openTopicSearch() {
		Intent intent = new Intent(activity, TopicSearchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("groupInfo", group);
		bundle.putParcelable("folder", currentFolder);
		intent.putExtra("args", bundle);
		intent.putExtra("animType", 4);
		getActivity().startActivityForResult(intent, REQUEST_TOPIC_SEARCH);
	}

	/**
	 * The popup dismisses itself before the chosen label is dispatched to onMenuItemClick.
	 */
	void showMoreMenu() {
		List<String> items = getMenuItems();
		final PopupMenu menu = new PopupMenu();
		menu.setItems(activity, items);
		menu.show(btnRight, 53);
		menu.setOnItemClickListener(new PopupMenu.OnItemClickListener() {

			@Override
			public void onItemClick(String item) {
				menu.dismiss();
				onMenuItemClick(item);
			}
		});
	}

	/**
	 * Matching is by label text against the static fields, so an item whose text fits none of
	 * these branches does nothing.
	 */
	private void onMenuItemClick(String item) {
		if (StringUtils.equals(item, groupChatLabel)) {
			createGroupChat();
		} else if (StringUtils.equals(item, noticeLabel)) {
			createNotice(false);
		} else if (StringUtils.equals(item, createFolderLabel)) {
			openFolderEditor(true, currentFolder);
		} else if (StringUtils.equals(item, groupSettingLabel)) {
			openGroupSetting();
		} else if (StringUtils.equals(item, groupInfoLabel)) {
			openGroupInfo();
		} else if (StringUtils.equals(item, forwardGroupLabel)) {
			forwardGroup();
		} else if (StringUtils.equals(item, dataManageLabel)) {
			GroupDetailLauncher.openGroupResources(getActivity(), group.getId(), group.getBbsid(), 64172);
		}
	}

	/**
	 * Builds the menu in a fixed order from GroupAuth flags and group settings. Example: groupChat
	 * 1, addTopicFolder 1 at group level, addData 0, showQrcode 0 and hideRight false give
	 * [groupInfoLabel, groupChatLabel, createFolderLabel].
	 */
	private List<String> getMenuItems() {
		List<String> items = new ArrayList<String>();
		GroupAuth groupAuth = group.getGroupAuth();
		if (!hideRight) {
			items.add(groupInfoLabel);
		}
		if (groupAuth.getGroupChat() == 1) {
			items.add(groupChatLabel);
		}
		if (groupAuth.getSendNotice() == 1) {
		}
		if (groupAuth.getAddTopicFolder() == 1 && currentFolder == null) {
			items.add(createFolderLabel);
		}
		if (groupAuth.getAddData() == 1) {
			items.add(dataManageLabel);
		}
		if (group.getShowQrcode() == 1) {
			items.add(forwardGroupLabel);
		}
		return items;
	}

	/**
	 * Source type 7 carries the whole group into the forward flow.
	 */
	private void forwardGroup() {
		SourceData data = new SourceData();
		data.setSourceType(7);
		data.setGroup(group);
		ForwardHelper.forwardSource(activity, data);
	}

	private void openGroupInfo() {
		Intent intent = new Intent(activity, GroupInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("group", group);
		intent.putExtra("args", bundle);
		activity.startActivityForResult(intent, REQUEST_GROUP_INFO);
	}

	private void openGroupSetting() {
		Intent intent = new Intent(activity, GroupProfileEditorActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("group", group);
		intent.putExtras(bundle);
		getActivity().startActivityForResult(intent, REQUEST_GROUP_PROFILE);
	}

	/**
	 * Create and edit share one screen; edit also passes the folder and returns under
	 * REQUEST_EDIT_FOLDER, create returns under REQUEST_CREATE_FOLDER, and both results are
	 * handled in onActivityResult.
	 */
	final void openFolderEditor(boolean isCreate, TopicFolder folder) {
		Intent intent = new Intent(activity, TopicCreateFolderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isCreate", isCreate);
		bundle.putInt("from", 61217);
		bundle.putParcelable("groupInfo", group);
		bundle.putBoolean("isResFolder", false);
		if (!isCreate) {
			bundle.putParcelable("folder", folder);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, REQUEST_EDIT_FOLDER);
		} else {
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, REQUEST_CREATE_FOLDER);
		}
	}

	/**
	 * Reads dxid and d from the group's sinfo JSON; if sinfo is not valid JSON the exception is
	 * only logged and nothing opens.
	 */
	private void openBookDetail() {
		try {
			JSONObject object = new JSONObject(group.getSinfo());
			String dxid = object.optString("dxid");
			String d = object.optString("d");
			Intent intent = new Intent();
			intent.putExtra(BookDetailActivity.EXTRA_FROM, 7);
			intent.putExtra(BookDetailActivity.EXTRA_DXID, dxid);
			intent.putExtra(BookDetailActivity.EXTRA_D, d);
			intent.setClass(activity, BookDetailActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same screen as openGroupInfo, but the group goes under "groupInfo" instead of "group".
	 */
	private void openGroupDetail() {
		Intent intent = new Intent(activity, GroupInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("groupInfo", group);
		intent.putExtra("args", bundle);
		activity.startActivityForResult(intent, REQUEST_GROUP_INFO);
	}

	/**
	 * A pending quit is applied here by popping one back-stack entry; registering with EventBus
	 * here pairs with the unregister in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (backToGroupList) {
			FragmentManager fragmentManager = getFragmentManager();
			if (fragmentManager.getBackStackEntryCount() > 0) {
				fragmentManager.popBackStack();
			}
			backToGroupList = false;
		}
		EventBus.getDefault().register(this);
		liveManager.onResume();
	}

	@Override
	public boolean interceptBackPressed() {
		return true;
	}

	/**
	 * An empty title becomes "". For fromType 4, 7 or 8 the text size drops to 17 and a fixed
	 * prefix is put before the name, with a smaller size span over the prefix length; applyTitle
	 * receives the string of that spannable.
	 */
	public void setGroupTitle(String title) {
		if (StringUtils.isEmpty(title)) {
			title = "";
		}
		if (fromType != 7 && fromType != 8 && fromType != 4) {
			applyTitle(title, false);
		} else {
			titleText.setTextSize(17.0F);
			String fullTitle = "[\u5c0f\u7ec4] " + title;
			SpannableString spannable = new SpannableString(fullTitle);
			int length = "[\u5c0f\u7ec4] ".length();
			fullTitle.length();
			spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(activity, 13.0F)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			applyTitle(spannable.toString(), true);
		}
	}

	/**
	 * The text is set on the next global layout and the listener removes itself first, so each
	 * call sets the text once.
	 */
	private void applyTitle(final String title, final boolean isTagged) {
		titleText.setMaxLines(2);
		titleText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				titleText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				titleText.setText(title);
			}
		});
	}

	/**
	 * With a back stack the top fragment is popped; otherwise the activity finishes with RESULT_OK
	 * and the same keys getResultBundle builds. Returns true in both cases.
	 */
	@Override
	public boolean onBackPressed() {
		FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("isNeedFulsh", needRefreshFlag);
			bundle.putParcelableArrayList("needFulsh", needRefreshTopics);
			bundle.putParcelable("createfolder", createdFolder);
			bundle.putParcelable("readFolder", currentFolder);
			intent.putExtras(bundle);
			// The result carries refresh flags, the created folder and the folder read, for the
			// caller.
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
		return true;
	}

	/**
	 * Compares the bottom of the last topic row with the display height minus the title bar and
	 * search bar. Example: 3 topics after 5 headers puts the last row at list position 7.
	 */
	public boolean isListShorterThanScreen() {
		return ImageDisplayUtil.getItemBottom(topicListView, topicList.size() - 1 + topicListView.getHeaderViewsCount()) < ((WindowManager) getActivity()
				.getSystemService("window")).getDefaultDisplay().getHeight() - titleBarView.getHeight() - searchBarView.getHeight();
	}

	/**
	 * The worker thread only sends MSG_REFRESH. RefreshHandler was built by the no-argument
	 * Handler constructor during field initialization, so the message is handled on the looper of
	 * the thread that created the fragment.
	 */
	private void preloadTopics(final List<Topic> topics) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				refreshHandler.sendEmptyMessage(RefreshHandler.MSG_REFRESH);
			}
		}).start();
	}

	/**
	 * Builds a toolbar for a long-pressed attachment. canTop needs topSet at group level, canMove
	 * needs addTopicToFolder, canDelete needs group level plus authorship or a delete permission.
	 * Full menus appear only for attachment-only topics, and attachment type 19 never gets a
	 * forward item.
	 */
	final void showAttachmentMenu(View view, final Topic topic, final Attachment attachment) {
		if (topic != null) {
			boolean canTop;
			if (operationAuth.getTopSet() == 1 && currentFolder == null) {
				canTop = true;
			} else {
				canTop = false;
			}
			boolean canMove;
			if (operationAuth.getAddTopicToFolder() == 1) {
				canMove = true;
			} else {
				canMove = false;
			}
			boolean canDelete;
			// Ids are compared as decimal strings, so the creator check works whatever numeric
			// type each getter returns.
			if (currentFolder == null && (("" + userInfo.getId()).equals("" + topic.getCreaterId()) || operationAuth != null && operationAuth.getDelete() == 1
					|| operationAuth != null && operationAuth.getDelTopicFromFolder() == 1)) {
				canDelete = true;
			} else {
				canDelete = false;
			}
			boolean attachmentOnly;
			if (isAttachmentOnly(topic, attachment)) {
				attachmentOnly = true;
			} else {
				attachmentOnly = false;
			}
			ToolbarPopup popup = new ToolbarPopup();
			// For a pinned attachment-only topic: with all three rights the menu has move, unpin
			// and delete, plus forward unless type 19; with delete only, delete plus forward;
			// otherwise forward alone. The unpinned case below is the same with pin in place of
			// unpin.
			if (attachmentOnly && topic.getTop() == 1) {
				if (canDelete && canMove && canTop) {
					if (attachment.getAttachmentType() == 19) {
						popup.show(activity, view,
								new String[]{getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Move),
								getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Unpin),
								getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Delete)});
					} else {
						popup.show(activity, view,
								new String[]{getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_forward),
								getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Move),
								getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Unpin),
								getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Delete)});
					}
					popup.setOnItemClickListener(new ToolbarPopup.OnItemClickListener() {

						@Override
						public void onItemClick(String item) {
							onAttachmentMenuClick(item, attachment, topic);
						}
					});
				} else if (canDelete) {
					if (attachment.getAttachmentType() == 19) {
						popup.show(activity, view,
								new String[]{getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Delete)});
					} else {
						popup.show(activity, view,
								new String[]{getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_forward),
								getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Delete)});
					}
					popup.setOnItemClickListener(new ToolbarPopup.OnItemClickListener() {

						@Override
						public void onItemClick(String item) {
							onAttachmentMenuClick(item, attachment, topic);
						}
					});
				} else {
					if (attachment.getAttachmentType() != 19) {
						popup.show(activity, view,
								new String[]{getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_forward)});
					}
					popup.setOnItemClickListener(new ToolbarPopup.OnItemClickListener() {

						@Override
						public void onItemClick(String item) {
							onAttachmentMenuClick(item, attachment, topic);
						}
					});
				}
			} else if (attachmentOnly && topic.getTop() == 0) {
				if (canTop && canDelete && canMove) {
					if (attachment.getAttachmentType() == 19) {
						popup.show(activity, view,
								new String[]{getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Move),
								getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Top),
								getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Delete)});
					} else {
						popup.show(activity, view,
								new String[]{getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_forward),
								getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Move),
								getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Top),
								getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Delete)});
					}
					popup.setOnItemClickListener(new ToolbarPopup.OnItemClickListener() {

						@Override
						public void onItemClick(String item) {
							onAttachmentMenuClick(item, attachment, topic);
						}
					});
				} else if (canDelete) {
					if (attachment.getAttachmentType() == 19) {
						popup.show(activity, view,
								new String[]{getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Delete)});
					} else {
						popup.show(activity, view,
								new String[]{getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_forward),
								getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Delete)});
					}
					popup.setOnItemClickListener(new ToolbarPopup.OnItemClickListener() {

						@Override
						public void onItemClick(String item) {
							onAttachmentMenuClick(item, attachment, topic);
						}
					});
				} else {
					if (attachment.getAttachmentType() != 19) {
						popup.show(activity, view,
								new String[]{getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_forward)});
					}
					popup.setOnItemClickListener(new ToolbarPopup.OnItemClickListener() {

						@Override
						public void onItemClick(String item) {
							onAttachmentMenuClick(item, attachment, topic);
						}
					});
				}
			} else if (!attachmentOnly) {
				// When the topic has a title, text or images, only forward is offered, and no
				// popup is shown for type 19.
				if (attachment.getAttachmentType() != 19) {
					popup.show(activity, view, new String[]{getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_forward)});
				}
				popup.setOnItemClickListener(new ToolbarPopup.OnItemClickListener() {

					@Override
					public void onItemClick(String item) {
						onAttachmentMenuClick(item, attachment, topic);
					}
				});
			}
		}
	}

	/**
	 * Item text is matched against the same string resources the menu used. Delete asks for
	 * confirmation first; pin, unpin and move start right away.
	 */
	void onAttachmentMenuClick(String item, Attachment attachment, final Topic topic) {
		if (StringUtils.equals(getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_forward), item)) {
			forwardAttachment(attachment, topic);
		} else if (StringUtils.equals(getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Delete), item)) {
			final ConfirmDialog dialog = new ConfirmDialog(activity);
			dialog.setMessage("\u5220\u9664\u8bdd\u9898\u540e\u5c06\u65e0\u6cd5\u6062\u590d\uff01\n\u786e\u8ba4\u5220\u9664\uff1f");
			dialog.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton("\u5220\u9664", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					deleteTopic(topic);
				}
			});
			dialog.show();
		} else if (StringUtils.equals(getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Top), item)) {
			pinTopic(topic);
		} else if (StringUtils.equals(getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Unpin), item)) {
			unpinTopic(topic);
		} else if (StringUtils.equals(getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Move), item)) {
			moveTopic(topic);
		}
	}

	/**
	 * Forwards one attachment with source type 1, carrying its topic along.
	 */
	private void forwardAttachment(Attachment attachment, Topic topic) {
		SourceData data = new SourceData();
		data.setSourceType(1);
		data.setTopic(topic);
		ArrayList<Attachment> attachments = new ArrayList<Attachment>();
		attachments.add(attachment);
		ForwardHelper.forwardAttachments(activity, 1, data, attachments);
	}

	private Topic buildAttachmentTopic(Topic topic, Attachment attachment) {
		Topic newTopic = new Topic();
		TopicBody body = new TopicBody();
		List<Attachment> attachments = new ArrayList<Attachment>();
		attachments.add(attachment);
		body.setImg_data(topic.getContent_imgs());
		body.setText_content("");
		body.setTitle("");
		body.setType(1);
		body.setChoice(topic.getChoice());
		body.setCreate_time(topic.getCreate_time());
		body.setCreaterFacility(topic.getCreaterFacility());
		body.setCreaterName(topic.getCreaterName());
		body.setCreaterId(topic.getCreaterId());
		body.setId(topic.getId());
		body.setIsPraise(topic.getIsPraise());
		body.setIsRepost(topic.getIsRepost());
		body.setPhoto(topic.getPhoto());
		body.setPraise_count(topic.getPraise_count());
		body.setReadPersonCount(topic.getReadPersonCount());
		body.setShareUrl("");
		body.setReply_count(topic.getReply_count());
		newTopic.setAttachment(attachments);
		newTopic.setTopicBody(body);
		newTopic.setChoice(topic.getChoice());
		newTopic.setContent("");
		newTopic.setContent_imgs(topic.getContent_imgs());
		newTopic.setCreaterId(topic.getCreaterId());
		newTopic.setCreaterName(topic.getCreaterName());
		newTopic.setCreate_time(topic.getCreate_time());
		newTopic.setId(topic.getId());
		newTopic.setIsPraise(topic.getIsPraise());
		newTopic.setPhoto(topic.getPhoto());
		newTopic.setPraise_count(topic.getPraise_count());
		newTopic.setReply_count(topic.getReply_count());
		newTopic.setTitle("");
		newTopic.setTop(topic.getTop());
		newTopic.setCreaterFacility(topic.getCreaterFacility());
		newTopic.setIsRepost(topic.getIsRepost());
		newTopic.setType(topic.getType());
		newTopic.setReadPersonCount(topic.getReadPersonCount());
		newTopic.setShareUrl("");
		newTopic.setGroup(topic.getGroup());
		return newTopic;
	}

	/** 话题只有附件，没有标题、正文和图片 */
	private boolean isAttachmentOnly(Topic topic, Attachment attachment) {
		boolean noTitle = StringUtils.isEmpty(topic.getTitle());
		boolean noContent = StringUtils.isEmpty(topic.getContent());
		boolean hasAttachment = attachment != null;
		boolean noImages = topic.getContent_imgs().size() == 0;
		// Example: empty title and content, no images and a non-null attachment give true; any
		// title text gives false.
		return noTitle && noContent && noImages && hasAttachment;
	}

	/**
	 * Handles results from every child screen. The first branch merges a topic detail result, the
	 * long else-if chain handles the other codes, and the last else handles group info and profile
	 * results that carry data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Topic detail result: a deleted topic is removed, an update copies text and last reply,
		// otherwise counts and pin state are synced, and a move removes the moved topics.
		if (requestCode == REQUEST_TOPIC_BODY && data != null) {
			Bundle args = data.getBundleExtra("args");
			if (args != null) {
				Topic resultTopic = (Topic) args.getParcelable("topic");
				boolean isDeleted = args.getBoolean("isDeleted");
				boolean isUpdate = args.getBoolean("isUpdate");
				boolean isStrik = args.getBoolean("isStrik");
				ArrayList moveList = args.getParcelableArrayList("moveList");
				boolean isFulash = args.getBoolean("isFulash");
				if (resultTopic != null) {
					if (!isDeleted) {
						if (isUpdate) {
							for (Topic topic : topicList) {
								if (topic.getId() == resultTopic.getId()) {
									topic.setLastReply(resultTopic.getLastReply());
									topic.setTitle(resultTopic.getTitle());
									topic.setContent(resultTopic.getContent());
									topicAdapter.notifyDataSetChanged();
									break;
								}
							}
							// Only topics with a positive id notify group observers and go into
							// replyTopicList.
							if (resultTopic.getId() > 0) {
								GroupDataManager.getInstance().notifyGroupChanged();
								addUpdatedTopic(resultTopic);
							}
							// An update result refreshes the last reply and the text (an edit) and
							// records the topic. Reply counts and pin state are not touched on this path.
							return;
						}
						// Finds the topic by id; changed is true when the reply count differs or
						// the read count grew. Example: replies going from 3 to 4 set changed,
						// while a read count that went down is ignored.
						Iterator<Topic> iterator = topicList.iterator();
						boolean changed;
						while (true) {
							if (!iterator.hasNext()) {
								changed = false;
								break;
							}
							Topic topic = iterator.next();
							if (topic.getId() != resultTopic.getId()) {
								continue;
							}
							changed = topic.getReply_count() != resultTopic.getReply_count();
							topic.setReply_count(resultTopic.getReply_count());
							if (resultTopic.getReadPersonCount() > topic.getReadPersonCount()) {
								topic.setReadPersonCount(resultTopic.getReadPersonCount());
								changed = true;
							}
							break;
						}
						// The pinned entry with the same id gets the new reply count too.
						for (Topic topic : topTopicList) {
							if (topic.getId() == resultTopic.getId()) {
								topic.setReply_count(resultTopic.getReply_count());
								break;
							}
						}
						// isStrik marks a pin change made in the detail screen. Pinned: the topic
						// goes to the front of the pinned list if absent and the row is marked. In
						// search mode the row takes the new top value. Otherwise it leaves the
						// pinned list and the row is unmarked.
						if (isStrik) {
							if (resultTopic.getTop() == 1) {
								for (int i = 0; i < topicList.size(); i++) {
									Topic topic = topicList.get(i);
									if (topic.getId() == resultTopic.getId()) {
										int j = 0;
										boolean alreadyTop;
										while (true) {
											if (j >= topTopicList.size()) {
												alreadyTop = false;
												break;
											}
											if (topTopicList.get(j).getId() == topic.getId()) {
												alreadyTop = true;
												break;
											}
											j++;
										}
										if (!alreadyTop) {
											topTopicList.add(0, resultTopic);
											topTopicView.setData(topTopicList);
											topic.setTop(1);
											changed = true;
										}
										break;
									}
								}
							} else if (fromType == 1) {
								for (int i = 0; i < topicList.size(); i++) {
									Topic topic = topicList.get(i);
									if (topic.getId() == resultTopic.getId()) {
										topic.setTop(resultTopic.getTop());
										changed = true;
										break;
									}
								}
							} else {
								for (int i = 0; i < topTopicList.size(); i++) {
									Topic topic = topTopicList.get(i);
									if (topic.getId() == resultTopic.getId()) {
										topTopicList.remove(i);
										topTopicView.setData(topTopicList);
										for (int j = 0; j < topicList.size(); j++) {
											if (topic.getId() == topicList.get(j).getId()) {
												topicList.get(j).setTop(0);
												break;
											}
										}
										changed = true;
										break;
									}
								}
							}
						}
						// Redraws and records the topic only if something visible changed.
						if (changed) {
							topicAdapter.notifyDataSetChanged();
							addUpdatedTopic(resultTopic);
						}
						// A full reload covers everything else, so the move list is not handled on
						// this path.
						if (isFulash) {
							refreshing = true;
							refresh();
							return;
						}
						// Moved topics leave both lists, and needRefreshFlag tells the caller to
						// reload.
						if (moveList != null && moveList.size() > 0) {
							needRefreshFlag = 1;
							for (int i = 0; i < moveList.size(); i++) {
								removeTopicById(((Topic) moveList.get(i)).getId());
							}
						}
						return;
					}
					// Deleted topic: recorded for getDeletedTopics. If it is in the pinned list
					// (outside search mode) the pinned strip is updated and the method returns
					// there.
					deletedTopicList.add(resultTopic);
					if (fromType != 1) {
						for (int i = 0; i < topTopicList.size(); i++) {
							Topic topic = topTopicList.get(i);
							if (resultTopic.getId() == topic.getId()) {
								topTopicList.remove(i);
								topTopicView.setData(topTopicList);
								return;
							}
						}
					}
					// The group's topic count drops by one but not below 0; an emptied list shows
					// the empty tip, hides the search bar and resets the footer.
					for (int i = 0; i < topicList.size(); i++) {
						if (topicList.get(i).getId() == resultTopic.getId()) {
							topicList.remove(i);
							int topicCount = group.getTopic_Count() - 1;
							if (topicCount < 0) {
								topicCount = 0;
							}
							group.setTopic_Count(topicCount);
							topicAdapter.notifyDataSetChanged();
							if (topicList.isEmpty()) {
								footerView.setLoadState(false, false);
								searchBarView.setVisibility(View.GONE);
								noListTipLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		} else if (requestCode != REQUEST_GROUP_INFO && requestCode != REQUEST_GROUP_PROFILE || data == null) {
			// && binds tighter than ||, so this chain receives every code other than group info
			// and profile, plus those two when data is null; the final else handles them with
			// data. Example: REQUEST_GROUP_PROFILE with null data reaches the profile branch
			// below, which checks data again.
			if (requestCode == REQUEST_CREATE_TOPIC && data != null) {
				// A new topic id above 0 triggers a group change notice and a list refresh.
				if (data.getIntExtra("TopicId", 0) > 0) {
					GroupDataManager.getInstance().notifyGroupChanged();
					topicListView.refresh();
				}
			} else if (requestCode == REQUEST_TOPIC_SEARCH && data != null) {
				// Search merge: changes are applied to a copy of topicList, which then replaces
				// the contents in place so the adapter keeps the same list object.
				Bundle args = data.getBundleExtra("args");
				if (args != null && topicList != null) {
					ArrayList deletedList = args.getParcelableArrayList("deletedTopicList");
					ArrayList changedList = args.getParcelableArrayList("changedTopicList");
					List list = new ArrayList<Topic>();
					list.addAll(topicList);
					boolean topChanged = false;
					// Each deleted topic leaves the copy and the pinned list; topChanged records
					// whether the pinned strip needs setData.
					for (int i = 0; deletedList != null && i < deletedList.size(); i++) {
						Topic deleted = (Topic) deletedList.get(i);
						for (int j = 0; j < list.size(); j++) {
							if (deleted.getId() == ((Topic) list.get(j)).getId()) {
								list.remove(j);
								break;
							}
						}
						if (removeTopTopic(topTopicList, deleted.getId())) {
							topChanged = true;
						}
					}
					for (int i = 0; changedList != null && i < changedList.size(); i++) {
						Topic changed = (Topic) changedList.get(i);
						for (int j = 0; j < list.size(); j++) {
							Topic item = (Topic) list.get(j);
							if (changed.getId() != item.getId()) {
								continue;
							}
							item.setReply_count(changed.getReply_count());
							item.setTitle(changed.getTitle());
							item.setContent(changed.getContent());
							item.setContent_imgs(changed.getContent_imgs());
							// Praise count follows the change of state. Example: isPraise 0 with
							// count 4 and a changed isPraise 1 gives 5; going from 1 to 0 at count
							// 0 stays at 0.
							if (item.getIsPraise() == 0 && changed.getIsPraise() == 1) {
								item.setPraise_count(item.getPraise_count() + 1);
							} else if (item.getIsPraise() == 1 && changed.getIsPraise() == 0) {
								int praiseCount = item.getPraise_count() - 1;
								if (praiseCount < 0) {
									praiseCount = 0;
								}
								item.setPraise_count(praiseCount);
							}
							item.setIsPraise(changed.getIsPraise());
							if (changed.getTop() != item.getTop()) {
								topChanged = true;
							}
							// A newly pinned topic is added to the end of the pinned list if
							// absent; an unpinned one is removed from it.
							if (changed.getTop() == 1 && item.getTop() != 1) {
								item.setTop(1);
								boolean found = false;
								for (Topic top : topTopicList) {
									found = top.getId() == changed.getId() ? true : found;
								}
								if (!found) {
									topTopicList.add(changed);
								}
							} else if (changed.getTop() != 1 && item.getTop() == 1) {
								item.setTop(0);
								removeTopTopic(topTopicList, changed.getId());
							}
							break;
						}
					}
					// Pinned entries get the same text and praise updates as the rows.
					for (int i = 0; changedList != null && i < changedList.size(); i++) {
						Topic changed = (Topic) changedList.get(i);
						for (int j = 0; j < topTopicList.size(); j++) {
							Topic item = topTopicList.get(j);
							if (changed.getId() == item.getId()) {
								item.setReply_count(changed.getReply_count());
								item.setTitle(changed.getTitle());
								item.setContent(changed.getContent());
								item.setContent_imgs(changed.getContent_imgs());
								if (item.getIsPraise() == 0 && changed.getIsPraise() == 1) {
									item.setPraise_count(item.getPraise_count() + 1);
								} else if (item.getIsPraise() == 1 && changed.getIsPraise() == 0) {
									int praiseCount = item.getPraise_count() - 1;
									if (praiseCount < 0) {
										praiseCount = 0;
									}
									item.setPraise_count(praiseCount);
								}
								item.setIsPraise(changed.getIsPraise());
							}
						}
					}
					if (topChanged) {
						topTopicView.setData(topTopicList);
					}
					topicList.clear();
					topicList.addAll(list);
					topicAdapter.notifyDataSetChanged();
					list.clear();
					// The lists read from the result bundle are cleared after merging.
					if (deletedList != null) {
						deletedList.clear();
					}
					if (changedList != null) {
						changedList.clear();
					}
				}
			} else if (requestCode == REQUEST_BOOK_DETAIL && resultCode == Activity.RESULT_OK) {
				openBookDetail();
			} else if (requestCode == REQUEST_VALIDATE_FRIEND && resultCode == Activity.RESULT_OK) {
				topicAdapter.notifyDataSetChanged();
			} else if (requestCode == REQUEST_GROUP_PROFILE) {
				// The profile screen may hand back an edited group, which replaces the current
				// one.
				if (resultCode == Activity.RESULT_OK && data != null) {
					Bundle bundle = data.getBundleExtra("data");
					if (bundle != null) {
						Group resultGroup = (Group) bundle.getParcelable("group");
						if (resultGroup != null) {
							group = resultGroup;
						}
					}
				}
			} else if (requestCode == REQUEST_CREATE_CHAT) {
				// A created chat's id is stored on the group.
				if (resultCode == Activity.RESULT_OK) {
					Bundle bundle = data.getBundleExtra("data");
					if (bundle != null) {
						String groupChatId = bundle.getString("groupChatId");
						if (!StringUtils.isEmpty(groupChatId)) {
							group.setGroupChatId(groupChatId);
						}
					}
				}
			} else if (requestCode == REQUEST_CREATE_FOLDER && resultCode == Activity.RESULT_OK) {
				// With folderType 2 the result carries a resource folder, inserted at the front of
				// the resource list; any other type reloads the whole chain.
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras.getInt("folderType") == 2) {
						Resource resFolder = (Resource) extras.getParcelable("topicResFolder");
						resourceFolderList.add(0, resFolder);
						resourceFolderHeader.bindFolders(resourceFolderList, group.getGroupAuth());
						updateEmptyView();
					} else {
						refreshing = true;
						refresh();
					}
				}
			} else if (requestCode == REQUEST_EDIT_FOLDER && resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// folderType 1 renames a topic folder and copies its access type; any
						// other type renames the resource folder with the matching cfid.
						if (extras.getInt("folderType") == 1) {
							TopicFolder editedFolder = (TopicFolder) extras.getParcelable("topicFolder");
							if (editedFolder != null) {
								for (TopicFolder folder : folderList) {
									// Ids are compared as strings, so every folder with that id
									// gets the new name and access type.
									if (("" + folder.getId()).equals("" + editedFolder.getId())) {
										folder.setName(editedFolder.getName());
										folder.setAccessType(editedFolder.getAccessType());
									}
								}
								if (group != null) {
									folderHeaderView.setFolders(folderList, group.getGroupAuth());
								}
							}
						} else {
							Resource editedResource = (Resource) extras.getParcelable("topicResFolder");
							if (editedResource != null) {
								for (Resource resource : resourceFolderList) {
									if (ResourceUtils2.getFolderInfo(resource).getCfid()
											== ResourceUtils2.getFolderInfo(editedResource).getCfid()) {
										ResourceUtils2.getFolderInfo(resource)
												.setFolderName(ResourceUtils2.getFolderInfo(editedResource)
												.getFolderName());
									}
								}
								if (group != null) {
									resourceFolderHeader.bindFolders(resourceFolderList, group.getGroupAuth());
								}
							}
						}
					}
				}
			} else if (requestCode == REQUEST_FOLDER_TOPIC_LIST && resultCode == Activity.RESULT_OK) {
				// Result of a folder's own topic list: the topics it flagged, a folder it created
				// and the folder it read are merged, and onFolderListResult reloads if needed and
				// clears that folder's unread count.
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						ArrayList refreshTopics = extras.getParcelableArrayList("needFulsh");
						needRefreshTopics.addAll(refreshTopics);
						int isNeedRefresh = extras.getInt("isNeedFulsh");
						TopicFolder newFolder = (TopicFolder) extras.getParcelable("createfolder");
						if (newFolder != null) {
							folderList.add(0, newFolder);
							if (group != null) {
								folderHeaderView.setFolders(folderList, group.getGroupAuth());
							}
						}
						onFolderListResult(refreshTopics, isNeedRefresh, (TopicFolder) extras.getParcelable("readFolder"));
					}
				}
			} else if (requestCode == REQUEST_MOVE_TOPIC && resultCode == Activity.RESULT_OK && data != null) {
				// Result of moving a topic: a created folder is added at group level, the moved
				// topic leaves the lists, and with the flag set it is queued for the caller.
				Bundle extras = data.getExtras();
				if (extras != null) {
					needRefreshFlag = 0;
					needRefreshFlag = extras.getInt("isNeedFush");
					Topic movedTopic = (Topic) extras.getParcelable("needFulsh");
					createdFolder = (TopicFolder) extras.getParcelable("folder");
					if (currentFolder == null && createdFolder != null) {
						folderList.add(0, createdFolder);
						if (group != null) {
							folderHeaderView.setFolders(folderList, group.getGroupAuth());
						}
					}
					if (movedTopic != null) {
						removeTopicById(movedTopic.getId());
					}
					if (needRefreshFlag == 1) {
						needRefreshTopics.add(movedTopic);
					}
				}
			}
		} else {
			// Group info or profile result with data. isQuit closes this screen: with fragments
			// stacked the pop waits for onResume, otherwise the activity finishes. A returned
			// group replaces the current one and resets the title; dataChanged also hides
			// btnRight2 and refreshes the list.
			Bundle bundle = data.getBundleExtra("data");
			if (bundle != null) {
				if (bundle.getBoolean("isQuit", false)) {
					if (getFragmentManager().getBackStackEntryCount() > 0) {
						backToGroupList = true;
					} else {
						getActivity().finish();
					}
				}
				Group resultGroup = (Group) bundle.getParcelable("group");
				if (resultGroup != null) {
					group = resultGroup;
					if (currentFolder == null) {
						setGroupTitle(group.getName());
					} else {
						titleText.setText(currentFolder.getName());
					}
					if (bundle.getBoolean("dataChanged")) {
						btnRight2.setVisibility(View.GONE);
						topicListView.refresh();
					}
				}
			}
		}
	}

	/**
	 * The empty tip shows when there are no topics and, at group level, also no topic folders and
	 * no resource folders; inside a folder only the topics count. Example: no topics but one
	 * resource folder at group level keeps the search bar.
	 */
	private void updateEmptyView() {
		if (topicList.size() <= 0 && (currentFolder != null || folderList.size() <= 0) && (currentFolder != null || resourceFolderList.isEmpty())) {
			searchBarView.setVisibility(View.GONE);
			noListTipLayout.setVisibility(View.VISIBLE);
		} else {
			searchBarView.setVisibility(View.VISIBLE);
			noListTipLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes the first match by id from each list and redraws; the pinned strip is rebound only
	 * when a pinned entry went.
	 */
	private void removeTopicById(int topicId) {
		for (int i = 0; i < topicList.size(); i++) {
			Topic topic = topicList.get(i);
			if (topic.getId() == topicId) {
				topicList.remove(topic);
				break;
			}
		}
		for (int i = 0; i < topTopicList.size(); i++) {
			Topic topic = topTopicList.get(i);
			if (topic.getId() == topicId) {
				topTopicList.remove(topic);
				topTopicView.setData(topTopicList);
				break;
			}
		}
		topicAdapter.notifyDataSetChanged();
	}

	/**
	 * Reloads when the folder screen asked for it or topics are queued, clears the unread count of
	 * the folder that was read, redraws the rows, pinned strip and folders, then empties the
	 * queue.
	 */
	private void onFolderListResult(ArrayList<Topic> topics, int isNeedRefresh, TopicFolder readFolder) {
		if (isNeedRefresh == 1 || needRefreshTopics.size() > 0) {
			refreshing = true;
			refresh();
		}
		for (int i = 0; i < folderList.size(); i++) {
			TopicFolder folder = folderList.get(i);
			if (folder.getId() == readFolder.getId()) {
				folder.setUnReadCount(0);
				folderList.set(i, folder);
				break;
			}
		}
		topicAdapter.notifyDataSetChanged();
		topTopicView.setData(topTopicList);
		if (group != null) {
			folderHeaderView.setFolders(folderList, group.getGroupAuth());
		}
		needRefreshTopics.clear();
	}

	private void insertTopic(Topic topic) {
		int i = 0;
		boolean inserted;
		while (true) {
			if (i >= topicList.size()) {
				inserted = false;
				break;
			}
			long createTime = topicList.get(i).getCreate_time();
			if (topic.getCreate_time() > createTime) {
				topicList.add(i, topic);
				inserted = true;
				break;
			}
			i++;
		}
		if (!inserted) {
			topicList.add(topic);
		}
		if (topic.getTop() == 1) {
			for (int j = 0; j < topTopicList.size(); j++) {
				long createTime = topTopicList.get(j).getCreate_time();
				if (topic.getCreate_time() > createTime) {
					topTopicList.add(j, topic);
					return;
				}
			}
			return;
		}
	}

	/**
	 * Reads topTopicList at each index while removing from list; both callers pass topTopicList,
	 * so both refer to the same list. Returns whether an entry was removed.
	 */
	private boolean removeTopTopic(List<Topic> list, int topicId) {
		boolean removed = false;
		for (int i = 0; i < list.size(); i++) {
			if (topTopicList.get(i).getId() == topicId) {
				list.remove(i);
				removed = true;
				break;
			}
		}
		return removed;
	}

	public Group getGroup() {
		return group;
	}

	/**
	 * The pending list blocks another request for the same topic while one is in flight. The URL
	 * praises when isPraise is 0 and cancels otherwise; the topic itself changes only on success
	 * in PraiseTopicCallbacks.
	 */
	final synchronized void praiseTopic(Topic topic) {
		for (Topic pending : pendingPraiseList) {
			if (topic.getId() == pending.getId()) {
				return;
			}
		}
		pendingPraiseList.add(topic);
		String url = topic.getIsPraise() == 0 ? UrlBuilder.getPraiseTopicUrl(topic.getId(), userInfo.getId())
				: UrlBuilder.getCancelPraiseTopicUrl(topic.getId(), userInfo.getId());
		// Praise requests use their own loader id, so a praise and a topic page load do not
		// cancel each other.
		loaderManager.destroyLoader(LOADER_RESERVED);
		TopicDataManager.getInstance().setPraising(true, NotifyFrom.TOPICLIST);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		loaderManager.initLoader(LOADER_RESERVED, bundle, new PraiseTopicCallbacks(topic));
	}

	/**
	 * A last reply with a nonzero id opens the detail screen at that reply with from 3 and no
	 * result expected; otherwise the topic opens normally.
	 */
	private void openLastReply(Topic topic) {
		LastReply lastReply = topic.getLastReply();
		if (lastReply != null && lastReply.getReplyId() != 0) {
			Intent intent = new Intent(activity, TopicBodyActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("from", 3);
			bundle.putString("groupId", group.getId());
			bundle.putInt("topicId", topic.getId());
			bundle.putInt("replyId", lastReply.getReplyId());
			intent.putExtra("args", bundle);
			startActivity(intent);
		} else {
			openTopic(topic);
		}
	}

	/**
	 * Keeps one entry per topic id: a repeat replaces the stored topic instead of adding another.
	 */
	private void addUpdatedTopic(Topic topic) {
		boolean replaced = false;
		for (int i = 0; i < replyTopicList.size(); i++) {
			if (replyTopicList.get(i).getId() == topic.getId()) {
				replyTopicList.set(i, topic);
				replaced = true;
				break;
			}
		}
		if (!replaced) {
			replyTopicList.add(topic);
		}
	}

	private void joinGroupAndCreateTopic() {
		getLoaderManager().destroyLoader(4);
		loadingText.setText(com.elnoren.mobile.jiaxingshilib.R.string.joining_group);
		loadingView.setVisibility(View.VISIBLE);
		Bundle bundle = new Bundle();
		bundle.putString("url", UrlBuilder.getJoinGroupUrl(UrlBuilder.getUid(activity), group.getId()));
		getLoaderManager().initLoader(4, bundle, new JoinAndCreateTopicCallbacks());
	}

	public boolean isNewCreate() {
		return newCreate;
	}

	public ArrayList<Topic> getUpdatedTopics() {
		return replyTopicList;
	}

	public ArrayList<Topic> getDeletedTopics() {
		return deletedTopicList;
	}

	/**
	 * Undoes the registrations of onAttach; unbindService uses the activity saved there.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		GroupDataManager.getInstance().unregisterObserver(groupChangeListener);
		TopicDataManager.getInstance().unregisterObserver(topicDataObserver);
		activity.unbindService(this);
		TopicManager.getInstance().removeListener(topicChangeListener);
	}

	protected void openUserInfo(int uid) {
		Intent intent = new Intent(activity, LoginInfoActivity.class);
		intent.putExtra("uid", "" + uid);
		getActivity().startActivityForResult(intent, 65027);
	}

	/**
	 * Shows a row's more menu above the anchor. Pin or unpin needs topSet at group level; move,
	 * and highlight or dim, need addTopicToFolder; delete needs admin, authorship or a delete
	 * permission. The indicator shows while the popup is up and hides on dismiss.
	 */
	final void showTopicToolbar(View anchor, final View indicator, final Topic topic, int offset) {
		if (operationAuth != null) {
			indicator.setVisibility(View.VISIBLE);
			View contentView = LayoutInflater.from(activity).inflate(com.elnoren.mobile.jiaxingshilib.R.layout.pw_toolbar_1, null);
			LinearLayout itemsLayout = (LinearLayout) contentView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.llItems);
			final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
			window.setOutsideTouchable(true);
			window.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					indicator.setVisibility(View.GONE);
				}
			});
			boolean canTop;
			if (operationAuth.getTopSet() == 1 && currentFolder == null) {
				canTop = true;
			} else {
				canTop = false;
			}
			Button topButton = (Button) contentView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btn);
			if (canTop) {
				// Label and action follow the topic's top value, which is read again at click
				// time.
				if (topic.getTop() == 1) {
					topButton.setText(getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_replyme_Unpin));
				} else {
					topButton.setText(getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_replyme_Top));
				}
				topButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						window.dismiss();
						if (topic.getTop() == 1) {
							unpinTopic(topic);
						} else {
							pinTopic(topic);
						}
					}
				});
			} else {
				topButton.setVisibility(View.GONE);
			}
			boolean canMove;
			if (operationAuth.getAddTopicToFolder() == 1) {
				canMove = true;
			} else {
				canMove = false;
			}
			View moveDivider;
			if (canMove) {
				View itemView = LayoutInflater.from(activity)
						.inflate(com.elnoren.mobile.jiaxingshilib.R.layout.pw_toolbar_item, null);
				moveDivider = itemView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.show_divler);
				Button itemButton = (Button) itemView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btn1);
				itemView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.show_divler);
				itemsLayout.addView(itemView);
				itemButton.setText(getString(com.elnoren.mobile.jiaxingshilib.R.string.topiclist_code_Move));
				itemButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						window.dismiss();
						moveTopic(topic);
					}
				});
			} else {
				moveDivider = null;
			}
			if (operationAuth.getAddTopicToFolder() == 1) {
				View itemView = LayoutInflater.from(activity)
						.inflate(com.elnoren.mobile.jiaxingshilib.R.layout.pw_toolbar_item, null);
				Button itemButton = (Button) itemView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btn1);
				itemsLayout.addView(itemView);
				// choice 1 offers dim, any other value offers highlight.
				if (topic.getChoice() == 1) {
					itemButton.setText(getString(com.elnoren.mobile.jiaxingshilib.R.string.topiclist_code_Dimmed));
				} else {
					itemButton.setText(getString(com.elnoren.mobile.jiaxingshilib.R.string.topiclist_code_Highlight));
				}
				itemButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						window.dismiss();
						if (topic.getChoice() == 1) {
							dimTopic(topic);
						} else {
							highlightTopic(topic);
						}
					}
				});
			}
			boolean canDelete;
			if (!isAdmin && !("" + userInfo.getId()).equals("" + topic.getCreaterId()) && (operationAuth == null || operationAuth.getDelete() != 1)
					&& (operationAuth == null || operationAuth.getDelTopicFromFolder() != 1)) {
				canDelete = false;
			} else {
				canDelete = true;
			}
			View deleteDivider = null;
			if (canDelete) {
				View itemView = LayoutInflater.from(activity)
						.inflate(com.elnoren.mobile.jiaxingshilib.R.layout.pw_toolbar_item, null);
				deleteDivider = itemView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.show_divler);
				Button itemButton = (Button) itemView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btn1);
				itemsLayout.addView(itemView);
				itemButton.setText(getString(com.elnoren.mobile.jiaxingshilib.R.string.topiclist_code_Delete));
				itemButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						window.dismiss();
						deleteTopic(topic);
					}
				});
			}
			if (!canTop && !canMove && !canDelete) {
				indicator.setVisibility(View.GONE);
			} else {
				// 按显示的按钮组合决定分隔线
				int flags = 0;
				// Bits: 256 for pin, 0x10 for move, 1 for delete. (flags | 0x11) == 17 holds when
				// pin is absent, which hides the move divider; (flags | 0x101) == 257 holds when
				// move is absent, which hides the delete divider. Example: move and delete only
				// gives 17, so the move divider hides and the delete divider stays.
				if (canTop) {
					flags = 256;
				}
				if (canMove) {
					flags |= 0x10;
				}
				if (canDelete) {
					flags |= 1;
				}
				if (flags != 0) {
					if ((flags | 0x11) == 17 && moveDivider != null) {
						moveDivider.setVisibility(View.GONE);
					}
					if ((flags | 0x101) == 257 && deleteDivider != null) {
						deleteDivider.setVisibility(View.GONE);
					}
					// The content is measured with unspecified specs (size 0) so its
					// wrap-content size is known before the window is shown.
					contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
							View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					int measuredWidth = contentView.getMeasuredWidth();
					int measuredHeight = contentView.getMeasuredHeight();
					// Centered on the screen less offset, and raised above the anchor by the popup
					// height plus the anchor height. Example: screen 1080, popup 400 wide, offset
					// 0 gives x = 540 - 200 = 340.
					window.showAsDropDown(anchor, DensityUtils.getScreenWidth(activity) / 2 - measuredWidth / 2 - offset,
							-measuredHeight - anchor.getHeight());
					PopupManager.getInstance().add(window);
				}
			}
		}
	}

	/**
	 * Passes the folder list, topic, group and current folder; the answer comes back under
	 * REQUEST_MOVE_TOPIC.
	 */
	void moveTopic(Topic topic) {
		Intent intent = new Intent(getActivity(), MoveTopicToFolderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("folder", folderList);
		bundle.putParcelable("topic", topic);
		bundle.putParcelable("group", group);
		bundle.putParcelable("mfolder", currentFolder);
		intent.putExtras(bundle);
		getActivity().startActivityForResult(intent, REQUEST_MOVE_TOPIC);
	}

	/**
	 * Pin, unpin, highlight and dim share one pattern: show the loading view, restart the loader
	 * id with the action URL, and let the callbacks hide the loading view and update the lists.
	 */
	void pinTopic(Topic topic) {
		loadingView.setVisibility(View.VISIBLE);
		loaderManager.destroyLoader(7);
		Bundle bundle = new Bundle();
		bundle.putString("url", UrlBuilder.getTopTopicUrl(topic.getId(), userInfo.getId()));
		loaderManager.initLoader(7, bundle, new PinTopicCallbacks(topic));
	}

	void unpinTopic(Topic topic) {
		loadingView.setVisibility(View.VISIBLE);
		loaderManager.destroyLoader(8);
		Bundle bundle = new Bundle();
		bundle.putString("url", UrlBuilder.getCancelTopTopicUrl(topic.getId(), userInfo.getId()));
		loaderManager.initLoader(8, bundle, new UnpinTopicCallbacks(topic));
	}

	void highlightTopic(Topic topic) {
		loadingView.setVisibility(View.VISIBLE);
		loaderManager.destroyLoader(9);
		Bundle bundle = new Bundle();
		bundle.putString("url", UrlBuilder.getHighlightTopicUrl(topic.getId(), userInfo.getId()));
		loaderManager.initLoader(9, bundle, new HighlightTopicCallbacks(topic));
	}

	void dimTopic(Topic topic) {
		loadingView.setVisibility(View.VISIBLE);
		loaderManager.destroyLoader(10);
		Bundle bundle = new Bundle();
		bundle.putString("url", UrlBuilder.getDimTopicUrl(topic.getId(), userInfo.getId()));
		loaderManager.initLoader(10, bundle, new DimTopicCallbacks(topic));
	}

	/**
	 * A group id that does not parse as an integer throws before the request starts; the exception
	 * is only logged.
	 */
	void deleteTopic(Topic topic) {
		try {
			loaderManager.destroyLoader(5);
			loadingView.setVisibility(View.VISIBLE);
			String url = UrlBuilder.getDeleteTopicUrl(userInfo.getId(), Integer.parseInt(group.getId()), topic.getId());
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			loaderManager.initLoader(5, bundle, new DeleteTopicCallbacks(topic));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * While praiseInfo is null only a toast appears. Otherwise -1 cancels an existing praise and 1
	 * praises; the loading view stays until PraiseGroupCallbacks runs.
	 */
	private synchronized void praiseGroup() {
		int praise = 1;
		if (praiseInfo == null) {
			ToastUtils.showShort(activity, "\u63a5\u53e3\u4e2d\u8fd8\u6ca1\u6709\u52a0\u70b9\u8d5e\u7684\u6570\u636e\u5662");
		} else {
			loaderManager.destroyLoader(65330);
			loadingView.setVisibility(View.VISIBLE);
			int praiseValue = praiseInfo.getIsPraise() != 0 ? -1 : praise;
			String url = UrlBuilder.getPraiseGroupUrl(group.getId(), userInfo.getId(), praiseValue, 0);
			TopicDataManager.getInstance().setPraising(true, NotifyFrom.TOPICLIST);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			loaderManager.initLoader(65330, bundle, new PraiseGroupCallbacks());
		}
	}

	/**
	 * Shows the count and picks the icon for isPraise 0 or 1; other values leave the icon as it
	 * was.
	 */
	private void updatePraiseView() {
		if (praiseInfo != null) {
			praiseCountText.setText("" + praiseInfo.getPraise_count());
			if (praiseInfo.getIsPraise() == 0) {
				praiseIcon.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.group_unpraise);
			} else if (praiseInfo.getIsPraise() == 1) {
				praiseIcon.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.group_praised);
			}
		}
	}

	/**
	 * The manager and its listener are created once; each call loads flowers for the current
	 * creators and redraws the rows when they arrive.
	 */
	private void loadFlowers() {
		if (flowerManager == null) {
			flowerManager = new FlowerManager2(activity, loaderManager);
			flowerManager.setOnFlowerLoadedListener(new FlowerManager2.OnFlowerLoadedListener() {

				@Override
				public void onLoaded() {
					topicAdapter.notifyDataSetChanged();
				}
			});
		}
		flowerManager.load(getCreatorIds());
	}

	/**
	 * One id string per topic, so a creator with several topics appears several times.
	 */
	private List<String> getCreatorIds() {
		List ids = new ArrayList<String>();
		if (topicList != null) {
			Iterator iterator = topicList.iterator();
			while (iterator.hasNext()) {
				ids.add("" + ((Topic) iterator.next()).getCreaterId());
			}
		}
		return ids;
	}

	final UserFlower getUserFlower(int uid) {
		return flowerManager == null ? null : flowerManager.getFlower("" + uid);
	}

	/**
	 * The result under REQUEST_VALIDATE_FRIEND redraws the rows on RESULT_OK.
	 */
	final void openValidateFriend(String friendId, boolean removeFriend) {
		Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
		intent.putExtra("friendid", friendId);
		intent.putExtra("removeFriend", removeFriend);
		getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
	}

	/**
	 * Preselects this group as the chat's members; the returned chat id is stored in
	 * onActivityResult under REQUEST_CREATE_CHAT.
	 */
	private void createGroupChat() {
		SelPersonInfo info = new SelPersonInfo();
		ArrayList groups = new ArrayList<Group>();
		groups.add(group);
		info.list_group.addAll(groups);
		Intent intent = new Intent(activity, CreateChatOrAddMemberActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("selPersonInfo", info);
		bundle.putInt("chatCreateFrom", 1);
		intent.putExtras(bundle);
		getActivity().startActivityForResult(intent, REQUEST_CREATE_CHAT);
	}

	/**
	 * Adds imGroupName to the fragment's own arguments bundle and sends the whole bundle, so the
	 * chat screen also receives every original argument.
	 */
	private void openChat(String imGroupName) {
		Intent intent = new Intent(activity, ChattingActivity.class);
		arguments.putString("imGroupName", imGroupName);
		intent.putExtras(arguments);
		activity.startActivity(intent);
	}

	/**
	 * The receiver list is fixed to this group. withTag adds "circleId" plus the group id, the
	 * same tag checkNotices and openNoticeList use; the result comes back under
	 * REQUEST_CREATE_TOPIC.
	 */
	void createNotice(boolean withTag) {
		SelPersonInfo info = new SelPersonInfo();
		ArrayList groups = new ArrayList<Group>();
		groups.add(group);
		info.list_group.addAll(groups);
		Intent intent = new Intent(activity, CreateNoticeActivity.class);
		intent.putExtra("selPersonInfo", info);
		intent.putExtra("canChangeReceiver", false);
		if (withTag) {
			intent.putExtra("tag", "circleId" + group.getId());
		}
		getActivity().startActivityForResult(intent, REQUEST_CREATE_TOPIC);
	}

	/**
	 * The local folder record is deleted as soon as the request starts, while folderList changes
	 * only when DeleteFolderCallbacks gets a success.
	 */
	final void deleteFolder(TopicFolder folder) {
		String uid = UrlBuilder.getUid(activity);
		loaderManager.destroyLoader(6);
		Bundle bundle = new Bundle();
		bundle.putString("url", UrlBuilder.getDeleteFolderUrl(getActivity(), group.getId(), "" + folder.getId()));
		loaderManager.initLoader(6, bundle, new DeleteFolderCallbacks(folder));
		TopicFolderDao.getInstance(activity, uid).deleteFolder("" + folder.getId());
	}

	/**
	 * Marks the folder read with its update time before opening it; the folder screen answers
	 * under REQUEST_FOLDER_TOPIC_LIST.
	 */
	final void openFolder(TopicFolder folder) {
		saveFolderReadState(folder, true);
		Intent intent = new Intent(activity, TopicListInFolderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("group", group);
		bundle.putParcelable("folder", folder);
		bundle.putParcelableArrayList("folderlist", folderList);
		intent.putExtras(bundle);
		getActivity().startActivityForResult(intent, REQUEST_FOLDER_TOPIC_LIST);
	}

	/**
	 * Stores the folder's read time for this user and group: the folder's update time when
	 * useFolderTime is true, the current time otherwise. Nothing is stored without a uid or
	 * folder.
	 */
	private void saveFolderReadState(TopicFolder folder, boolean useFolderTime) {
		String uid = UrlBuilder.getUid(activity);
		if (uid != null && folder != null) {
			if (useFolderTime) {
				TopicFolderUnreadMessage message = new TopicFolderUnreadMessage();
				message.setFolderId("" + folder.getId());
				message.setGroupId(group.getId());
				message.setUid(uid);
				message.setLastUpdateTime(folder.getUpdateTime());
				message.setCancelUnreadMsgRemind(true);
				TopicFolderDao.getInstance(activity, uid).saveUnreadMessage(message);
			} else {
				TopicFolderUnreadMessage message = new TopicFolderUnreadMessage();
				message.setFolderId("" + folder.getId());
				message.setGroupId(group.getId());
				message.setUid(uid);
				message.setLastUpdateTime(System.currentTimeMillis());
				message.setCancelUnreadMsgRemind(true);
				TopicFolderDao.getInstance(activity, uid).saveUnreadMessage(message);
			}
		}
	}

	/**
	 * Same keys and values onBackPressed puts in its result intent.
	 */
	public Bundle getResultBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("isNeedFulsh", needRefreshFlag);
		bundle.putParcelableArrayList("needFulsh", needRefreshTopics);
		bundle.putParcelable("createfolder", createdFolder);
		bundle.putParcelable("readFolder", currentFolder);
		return bundle;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		liveManager.onDestroy();
	}

	@Subscribe
	public void openRedPacket(RedPacketEvent event) {
		// Only events raised for this fragment's activity open the red packet screen.
		if (event.getActivity() == activity) {
			Intent intent = new Intent(activity, RedPacketOpenFragment.class);
			intent.putExtra("redPacketId", event.getRedPacketId());
			launchForResult(intent, REQUEST_RED_PACKET);
		}
	}

	/**
	 * Completion hook registered on DataLoader loaders by ApiLoaderCallbacks; it fills status,
	 * message and data from the raw response, which the matching load handler then reads. Ids
	 * without a case, such as 65314, arrive unparsed.
	 */
	@Override
	public void onCompleteInBackground(int id, Result result) {
		switch (id) {
			case 2:
				parseTopTopics(result);
				break;
			case 3:
				DataParser.parseObject(getActivity(), result, Group.class);
				break;
			case 7:
				parseGroupChatResult(result);
				break;
			case 65029:
				parseResourceFolders(result);
				break;
			case 65030:
				parseDeleteResFolderResult(result);
				break;
			case 65313:
				DataParser.parseObject(getActivity(), result, GroupAnnouncement.class);
				break;
			default:
				break;
		}
	}

	private void parseDeleteResFolderResult(Result result) {
		DataParser.parseResultStatus(activity, result);
	}

	/**
	 * Empty data or a non-1 result sets status 0; result 1 turns the data array into a list of
	 * Resource with Gson. A JSONException is only logged and leaves the status as set so far.
	 */
	private void parseResourceFolders(Result result) {
		String rawData = result.getRawData();
		if (StringUtils.isEmpty(rawData)) {
			result.setStatus(0);
			result.setMessage(ImageDisplayUtil.getErrorMessage(getActivity(), new JsonSyntaxException("")));
		} else {
			try {
				JSONObject object = new JSONObject(rawData);
				result.setStatus(object.optInt("result"));
				String msg = object.optString("msg");
				String errorMsg = object.optString("errorMsg");
				if (result.getStatus() == 1) {
					Type type = new TypeToken<List<Resource>>() {
					}.getType();
					result.setData((List) JsonHelper.getInstance().fromJson(object.optJSONArray("data").toString(), type));
					result.setMessage(msg);
				} else {
					result.setStatus(0);
					result.setMessage(errorMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On success each pinned topic gets this group and, when present, the shared user auth; a
	 * missing list becomes empty so onTopTopicsLoaded can add it. Missing data or any parse error
	 * sets status 0 with a generic message.
	 */
	private void parseTopTopics(Result result) {
		String rawData = result.getRawData();
		if (StringUtils.isEmpty(rawData)) {
			result.setStatus(0);
			result.setMessage(ImageDisplayUtil.getErrorMessage(getActivity(), new JsonSyntaxException("")));
		} else {
			try {
				JSONObject object = new JSONObject(rawData);
				result.setStatus(object.optInt("result"));
				if (result.getStatus() == 1) {
					result.setMessage(object.optString("msg"));
					JSONObject dataObject = object.optJSONObject("data");
					if (dataObject == null) {
						result.setStatus(0);
						result.setMessage(ImageDisplayUtil.getErrorMessage(getActivity(), new JsonSyntaxException("")));
					} else {
						ParameterizedType type = DataParser.type(TopTopicList.class, Topic.class);
						TopTopicList<Topic> list = (TopTopicList<Topic>) JsonHelper.getInstance().fromJson(dataObject.toString(), type);
						if (list.getList() == null) {
							list.setList(new ArrayList<Topic>());
						}
						for (Topic topic : list.getList()) {
							topic.setGroup(group);
							if (list.getUserAuth() != null) {
								topic.setUserAuth(list.getUserAuth());
							}
						}
						result.setData(list);
					}
				} else {
					result.setStatus(0);
					result.setMessage(object.optString("errorMsg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				result.setStatus(0);
				result.setMessage(ImageDisplayUtil.getErrorMessage(getActivity(), new JsonSyntaxException("")));
			}
		}
	}

	/**
	 * On success the group gets a default GroupAuth if absent, groups with deptId below 9000 are
	 * logged, the title and buttons update, and the chain continues with loadTopTopics. On failure
	 * the reload view restarts the whole chain.
	 */
	private void onGroupInfoLoaded(Result result) {
		if (result.getStatus() == 1) {
			Group data = (Group) result.getData();
			if (data.getGroupAuth() == null) {
				data.setGroupAuth(new GroupAuth());
			}
			if (data.getDeptId() < 9000) {
				ResourceLogManager.getInstance().addGroupLog(getActivity(), data);
			}
			group = data;
			if (currentFolder == null) {
				setGroupTitle(group.getName());
			} else {
				titleText.setText(currentFolder.getName());
			}
			updateRightButtons();
			showGroupHeaderView();
			loadTopTopics();
		} else {
			reloadView.setVisibility(View.VISIBLE);
			reloadView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					reloadView.setVisibility(View.GONE);
					refresh();
				}
			});
			String message = result.getMessage();
			ToastUtils.showLong(activity, message);
		}
	}

	/**
	 * Shown when joined or when isCheck is not 1.
	 */
	void showGroupHeaderView() {
		if (group != null && (group.getStatus_join() == 1 || group.getIsCheck() != 1)) {
			groupHeaderView.setGroupData(group);
			groupHeaderView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On success the pinned list is refilled and the chain moves on to the topic page; on failure
	 * the reload view retries from loadTopTopics.
	 */
	private void onTopTopicsLoaded(Result result) {
		if (result.getStatus() == 1) {
			TopTopicList<Topic> data = (TopTopicList<Topic>) result.getData();
			topTopicList.clear();
			topTopicList.addAll(data.getList());
			loadTopicList();
		} else {
			reloadView.setVisibility(View.VISIBLE);
			reloadView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					reloadView.setVisibility(View.GONE);
					loadTopTopics();
				}
			});
			String message = result.getMessage();
			ToastUtils.showLong(activity, message);
		}
	}

	private void onResourceFoldersLoaded(Result result) {
		if (result.getStatus() == 1) {
			ArrayList data = (ArrayList) result.getData();
			resourceFolderList.clear();
			resourceFolderList.addAll(data);
			resourceFolderHeader.bindFolders(resourceFolderList, group.getGroupAuth());
			loadTopTopics();
		} else {
			ToastUtils.showLong(activity, result.getMessage());
		}
	}

	/**
	 * On success removes the first folder with the same cfid and rebinds; otherwise shows the
	 * server message.
	 */
	private void onResourceFolderDeleted(Result result, Resource resource) {
		if (result.getStatus() == 1) {
			ToastUtils.showLong(activity, "\u64cd\u4f5c\u6210\u529f");
			Iterator<Resource> iterator = resourceFolderList.iterator();
			while (iterator.hasNext()) {
				Resource item = iterator.next();
				if (ResourceUtils2.getFolderInfo(resource).getCfid()
						== ResourceUtils2.getFolderInfo(item).getCfid()) {
					iterator.remove();
					break;
				}
			}
			resourceFolderHeader.bindFolders(resourceFolderList, group.getGroupAuth());
			updateEmptyView();
			return;
		}
		ToastUtils.showLong(activity, result.getMessage());
	}

	/**
	 * Empty data is left untouched; otherwise status comes from "result", with msg or errorMsg as
	 * message.
	 */
	private void parseGroupChatResult(Result result) {
		if (!StringUtils.isEmpty(result.getRawData())) {
			try {
				JSONObject object = new JSONObject(result.getRawData());
				int status = object.optInt("result");
				result.setStatus(status);
				if (status == 1) {
					result.setMessage(object.optString("msg"));
				} else {
					result.setMessage(object.optString("errorMsg"));
				}
			} catch (Exception e) {
				result.setStatus(0);
				result.setMessage(ImageDisplayUtil.getErrorMessage(getActivity(), new JsonSyntaxException("")));
			}
		}
	}

	/**
	 * Reads data.groupChatId from the raw response; a parse error is only logged.
	 */
	private void onGroupChatCreated(Result result) {
		loadingView.setVisibility(View.GONE);
		if (result.getStatus() == 1) {
			try {
				JSONObject jsonObject = new JSONObject(result.getRawData()).getJSONObject("data");
				String groupChatId = jsonObject.optString("groupChatId");
				jsonObject.optInt("groupChatMemcount");
				joinGroupChat(groupChatId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtils.showShort(activity, result.getMessage());
		}
	}

	/**
	 * Whether the user is already in the group chat is looked up off the main thread
	 * (GroupLoadThread): a member opens the chat, anyone else is asked to join it first.
	 */
	private void joinGroupChat(final String groupChatId) {
		new GroupLoadThread(this, groupChatId).start();
	}

	/** The user is in the group chat: it opens. */
	final void startChatThread(String groupChatId) {
		openChatting(groupChatId);
	}

	/** Joins the group chat off the main thread (JoinGroupThread), which then opens it. */
	final void startMemberThread(String groupChatId) {
		new JoinGroupThread(this, groupChatId).start();
	}

	/** Opens the chat of the group chat with this id. */
	final void openChatting(String groupChatId) {
		openChat(groupChatId);
	}

	/** The fragment has no screen to show anything on. */
	final boolean isUnavailable() {
		return !isAdded() || activity == null || activity.isFinishing();
	}

	/**
	 * The positive button goes to ActionOnClickListener with this fragment and the chat id; the
	 * negative button just closes the dialog.
	 */
	final void showAddMemberDialog(final String groupChatId) {
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setMessage(com.elnoren.mobile.jiaxingshilib.R.string.groupchat_addMember_tip)
				.setPositiveButton(com.elnoren.mobile.jiaxingshilib.R.string.add_member, new ActionOnClickListener(this, groupChatId))
				.setNegativeButton(com.elnoren.mobile.jiaxingshilib.R.string.btn_no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	final void addGroupChatMembers(final String groupChatId) {
		startMemberThread(groupChatId);
	}

	private Result buildJoinResult(int code, String message) {
		Result result = new Result<>();
		String text;
		if (code == -1015) {
			text = getString(com.elnoren.mobile.jiaxingshilib.R.string.user_already_exist);
			result.setStatus(1);
		} else {
			text = code == -1017 ? getString(com.elnoren.mobile.jiaxingshilib.R.string.group_not_exist)
					: code == -1018 ? getString(com.elnoren.mobile.jiaxingshilib.R.string.group_members_full)
					: code == -1001 ? getString(com.elnoren.mobile.jiaxingshilib.R.string.nonetwork_error)
					: code == -1000 ? getString(com.elnoren.mobile.jiaxingshilib.R.string.unknown_server_error)
					: getString(com.elnoren.mobile.jiaxingshilib.R.string.join_error);
		}
		result.setMessage(text);
		return result;
	}

	/**
	 * A successful announcement is stored on the group and its URL opened; an empty URL opens
	 * nothing.
	 */
	private void onAnnouncementLoaded(Result result) {
		loadingView.setVisibility(View.GONE);
		if (result.getStatus() == 1) {
			GroupAnnouncement data = (GroupAnnouncement) result.getData();
			if (data != null) {
				group.setAnnouncement(data);
				openAnnouncement(data.getAnnouncementUrl());
			}
		} else {
			String message = result.getMessage();
			ToastUtils.showShort(activity, message);
		}
	}

	private void loadResourceFolders() {
		loaderManager.destroyLoader(65029);
		reloadView.setVisibility(View.GONE);
		reloadView.setOnClickListener(null);
		Bundle bundle = new Bundle();
		bundle.putString("apiUrl", UrlBuilder.getResourceFolderListUrl(1, group.getId(), -1L));
		loaderManager.initLoader(65029, bundle, new ApiLoaderCallbacks());
	}

	/**
	 * Header callbacks go to ResourceActionListener2 with this fragment.
	 */
	private void initResourceFolderHeader() {
		resourceFolderHeader = new TopicResFolderView(activity);
		resourceFolderHeader.setOnTopicResFolderListener(new ResourceActionListener2(this));
	}

	/**
	 * Opens the folder editor in edit mode for a resource folder; the rename comes back in the
	 * REQUEST_EDIT_FOLDER branch with a folderType other than 1.
	 */
	final void editResourceFolder(Resource resource, TopicFolderListItem item) {
		Intent intent = new Intent(activity, TopicCreateFolderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isCreate", false);
		bundle.putInt("from", 61217);
		bundle.putParcelable("groupInfo", group);
		bundle.putBoolean("isResFolder", true);
		bundle.putParcelable("topicResFolder", resource);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, REQUEST_EDIT_FOLDER);
	}

	/**
	 * The resource is handed to ApiLoaderCallbacks so onResourceFolderDeleted knows which entry to
	 * remove.
	 */
	final void deleteResourceFolder(Resource resource, TopicFolderListItem item) {
		loaderManager.destroyLoader(65030);
		reloadView.setVisibility(View.GONE);
		reloadView.setOnClickListener(null);
		Bundle bundle = new Bundle();
		bundle.putString("apiUrl",
				UrlBuilder.getDeleteResourceFolderUrl(1, group.getId(), "" + ResourceUtils2.getFolderInfo(resource).getCfid(), 1));
		loaderManager.initLoader(65030, bundle, new ApiLoaderCallbacks(resource));
	}

	/**
	 * Shows the loading view until onGroupChatCreated hides it; the response is parsed by
	 * parseGroupChatResult.
	 */
	final void createGroupChatRequest() {
		loaderManager.destroyLoader(7);
		loadingText.setText(com.elnoren.fanya.aphone.R.string.please_wait);
		loadingView.setVisibility(View.VISIBLE);
		Bundle bundle = new Bundle();
		bundle.putString("apiUrl", UrlBuilder.getCreateGroupChatUrl(AvatarUrlBuilder.getUid(activity), group.getId()));
		loaderManager.initLoader(7, bundle, new ApiLoaderCallbacks());
	}

	final void openGroupMembers() {
		Intent intent = new Intent(activity, GroupMemberActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("groupInfo", group);
		bundle.putInt("intent_from", 44026);
		intent.putExtra("args", bundle);
		activity.startActivity(intent);
	}

	/**
	 * Opens the group's resources at a root folder with cfid -1 owned by the current user.
	 */
	final void openGroupResources() {
		Resource resource = createRootFolder();
		GroupDetailLauncher.openResourceFolder(getActivity(), group, resource, 64172);
	}

	private Resource createRootFolder() {
		Resource resource = new Resource();
		resource.setCfid(-1L);
		resource.setOwner(userInfo.getId());
		resource.setCataid("100000017");
		FolderInfo info = new FolderInfo();
		info.setFolderName("\u6839\u76ee\u5f55");
		info.setUid(userInfo.getId());
		info.setCfid(-1L);
		resource.setContent(JsonHelper.getInstance().toJson(info));
		return resource;
	}

	/**
	 * The request starts only with a non-empty uid; onAnnouncementLoaded hides the loading view.
	 */
	final void loadAnnouncement() {
		loadingView.setVisibility(View.VISIBLE);
		loaderManager.destroyLoader(65313);
		String uid = AvatarUrlBuilder.getUid(activity);
		if (!StringUtils.isEmpty(uid)) {
			Bundle bundle = new Bundle();
			bundle.putString("apiUrl", UrlBuilder.getGroupAnnouncementUrl(uid, group.getId()));
			loaderManager.initLoader(65313, bundle, new ApiLoaderCallbacks());
		}
	}

	final void openAnnouncement(String url) {
		if (!StringUtils.isEmpty(url)) {
			Intent intent = new Intent(activity, WebAppViewerActivity.class);
			WebViewerParams params = new WebViewerParams();
			params.setUrl(url);
			params.setTitle(getString(com.elnoren.mobile.jiaxingshilib.R.string.head_notice));
			params.setUseClientTool(1);
			intent.putExtra("webViewerParams", params);
			activity.startActivity(intent);
		}
	}

	/**
	 * With showRightBtn the notice list also gets what it needs to compose a notice for this group
	 * under the same tag.
	 */
	void openNoticeList(boolean showRightBtn) {
		Intent intent = new Intent(activity, ContainerFragmentActivity.class);
		intent.putExtra("class", NoticeListFragment.class.getName());
		Bundle bundle = new Bundle();
		String tag = "circleId" + group.getId();
		bundle.putString("tag", tag);
		bundle.putBoolean("showRightBtn", showRightBtn);
		intent.putExtra("data", bundle);
		if (showRightBtn) {
			Bundle extraArgs = new Bundle();
			SelPersonInfo info = new SelPersonInfo();
			ArrayList groups = new ArrayList<Group>();
			groups.add(group);
			info.list_group.addAll(groups);
			extraArgs.putParcelable("selPersonInfo", info);
			extraArgs.putBoolean("canChangeReceiver", false);
			extraArgs.putString("tag", tag);
			intent.putExtra("extraArgs", extraArgs);
		}
		activity.startActivity(intent);
	}

	/**
	 * Asks for the notices tagged with this group; onNoticeCheckLoaded decides between the list
	 * and a new notice.
	 */
	final void checkNotices() {
		loadingView.setVisibility(View.VISIBLE);
		loaderManager.destroyLoader(65314);
		Bundle bundle = new Bundle();
		String tag = "circleId" + group.getId();
		bundle.putString("apiUrl", UrlBuilder.getNoticeListUrl(activity, "", 10, "", tag, 30, 1, 20));
		loaderManager.initLoader(65314, bundle, new ApiLoaderCallbacks());
	}

	/**
	 * The raw response is parsed here; a missing key or bad JSON is only logged and nothing opens.
	 */
	private void onNoticeCheckLoaded(Result result) {
		loadingView.setVisibility(View.GONE);
		if (!StringUtils.isEmpty(result.getRawData())) {
			try {
				JSONObject object = new JSONObject(result.getRawData());
				if (object.getInt("result") == 1) {
					// 已有通知时打开通知列表，否则直接发通知
					if (object.getJSONObject("data").getInt("allCount") > 0) {
						openNoticeList(true);
					} else {
						createNotice(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The head image shows only when showPic is 1 and the logo has a URL; otherwise its container
	 * is hidden.
	 */
	final void updateHeadImage() {
		LinearLayout container = (LinearLayout) headTopicImageView.findViewById(com.fanzhou.core.R.id.llContainer);
		ImageView headImage = (ImageView) headTopicImageView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.ivGroupHead);
		if (group.getShowPic() == 1) {
			if (group.getLogo_img() != null && !StringUtils.isEmpty(group.getLogo_img().getImgUrl())) {
				int screenWidth = DensityUtils.getScreenWidth(getActivity());
				int headHeight = DensityUtils.dp2px(getActivity(), 146.0F);
				GroupImage logoImg = group.getLogo_img();
				String imgUrl = logoImg.getImgUrl();
				if (logoImg.getWidth() > screenWidth && logoImg.getHeight() > headHeight) {
					ImageDisplayUtil.getResizedUrl(imgUrl, screenWidth, headHeight, 2);
				}
				ImageDisplayUtil.displayImage(getActivity(), headImage, imgUrl);
				container.setVisibility(View.VISIBLE);
			} else {
				container.setVisibility(View.GONE);
			}
		} else {
			container.setVisibility(View.GONE);
		}
	}

	private void setViewHeight(View view, int height) {
		AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view.getLayoutParams();
		layoutParams.height = height;
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Shared callbacks for every DataLoader request; resource is set only for the resource folder
	 * delete.
	 */
	private final class ApiLoaderCallbacks implements LoaderManager.LoaderCallbacks {
		Resource resource;

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onDataLoaded(loader, (Result) data);
		}

		public ApiLoaderCallbacks() {
		}

		public ApiLoaderCallbacks(Resource resource) {
			this.resource = resource;
		}

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle bundle) {
			DataLoader loader = null;
			switch (id) {
				case 2:
				case 3:
				case 7:
				case 65029:
				case 65030:
				case 65313:
				case 65314:
					loader = new DataLoader(getActivity(), bundle);
					loader.setOnCompleteListener(GroupTopicListFragment.this);
					break;
				default:
					break;
			}
			return loader;
		}

		/**
		 * Destroys the loader before dispatching so the next initLoader with the same id starts a
		 * new request.
		 */
		public void onDataLoaded(Loader<Result> loader, Result result) {
			int id = loader.getId();
			getLoaderManager().destroyLoader(id);
			switch (id) {
				case 2:
					onTopTopicsLoaded(result);
					break;
				case 3:
					onGroupInfoLoaded(result);
					break;
				case 7:
					onGroupChatCreated(result);
					break;
				case 65029:
					onResourceFoldersLoaded(result);
					break;
				case 65030:
					onResourceFolderDeleted(result, resource);
					break;
				case 65313:
					onAnnouncementLoaded(result);
					break;
				case 65314:
					onNoticeCheckLoaded(result);
					break;
				default:
					break;
			}
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}
	}

	class LiveStatusListener implements LiveStatusManager.OnStatusChangedListener {

		@Override
		public void onStatusChanged() {
			topicAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles MSG_REFRESH from preloadTopics by redrawing the rows and the pinned strip.
	 */
	public class RefreshHandler extends Handler {
		public static final int MSG_REFRESH = 0;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REFRESH) {
				topicAdapter.notifyDataSetChanged();
				topTopicView.setData(topTopicList);
			}
		}
	}

	private class JoinGroupCallbacks implements LoaderManager.LoaderCallbacks {

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onDataLoaded(loader, (TData) data);
		}

		@Override
		public Loader<TData<ResponseResult>> onCreateLoader(int id, Bundle bundle) {
			// Returns a loader only for its own id; any other id gets null.
			return id == 65452 ? new DepDataLoader<>(activity, bundle, ResponseResult.class, false) : null;
		}

		/**
		 * On success posts GroupEvent with msgId, marks the group joined with one more member,
		 * reloads the group list and refreshes this screen; otherwise shows the error or a default
		 * text.
		 */
		public void onDataLoaded(Loader<TData<ResponseResult>> loader, TData<ResponseResult> data) {
			loaderManager.destroyLoader(65452);
			if (data.getResult() == 1) {
				EventBus.getDefault().post(new GroupEvent(msgId, 1));
				group.setStatus_join(1);
				group.setMem_count(group.getMem_count() + 1);
				updateRightButtons();
				ToastUtils.showShort(activity, "\u6210\u529f\u52a0\u5165\u5c0f\u7ec4");
				GroupManager.getInstance(activity).loadGroups((FragmentActivity) activity, GroupManager.LoadMode.REFRESH);
				refresh();
			} else {
				String errorMsg = data.getErrorMsg();
				String message = StringUtils.isEmpty(errorMsg) ? "\u52a0\u8f7d\u5931\u8d25" : errorMsg;
				ToastUtils.showShort(activity, message);
			}
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}
	}

	private class DeleteFolderCallbacks implements LoaderManager.LoaderCallbacks {
		private TopicFolder folder;

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onDataLoaded(loader, (TData) data);
		}

		public DeleteFolderCallbacks(TopicFolder folder) {
			this.folder = folder;
		}

		@Override
		public Loader onCreateLoader(int id, Bundle bundle) {
			return id == 6 ? new DepDataLoader<>(activity, bundle, String.class, false) : null;
		}

		/**
		 * On success removes the first folder with that id and rebinds the header.
		 */
		public void onDataLoaded(Loader<TData<String>> loader, TData<String> data) {
			loaderManager.destroyLoader(6);
			if (data.getResult() == 1) {
				ToastUtils.showShort(getActivity(), data.getMsg());
				for (int i = 0; i < folderList.size(); i++) {
					if (folderList.get(i).getId() == folder.getId()) {
						folderList.remove(i);
						break;
					}
				}
				if (group != null) {
					folderHeaderView.setFolders(folderList, group.getGroupAuth());
				}
				return;
			}
			ToastUtils.showShort(getActivity(), data.getErrorMsg());
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}
	}

	private class PraiseGroupCallbacks implements LoaderManager.LoaderCallbacks {

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onDataLoaded(loader, (TData) data);
		}

		@Override
		public Loader<TData<GroupPraiseResult>> onCreateLoader(int id, Bundle bundle) {
			return id == 65330 ? new DepDataLoader<>(activity, bundle, GroupPraiseResult.class, false) : null;
		}

		/**
		 * Re-enables the praise bar first. The success text is chosen from the state before the
		 * flip, then the state is flipped and the count taken from the server.
		 */
		public void onDataLoaded(Loader<TData<GroupPraiseResult>> loader, TData<GroupPraiseResult> data) {
			loaderManager.destroyLoader(65330);
			loadingView.setVisibility(View.GONE);
			praiseBar.setClickable(true);
			if (data.getResult() == 1) {
				String msg = data.getMsg();
				String message = StringUtils.isEmpty(msg)
						? praiseInfo.getIsPraise() == 0 ? "\u4eb2\uff0c\u70b9\u8d5e\u6210\u529f\u5566"
						: "\u4eb2\uff0c\u53d6\u6d88\u8d5e\u6210\u529f\u5566" : msg;
				praiseInfo.setIsPraise(praiseInfo.getIsPraise() == 0 ? 1 : 0);
				praiseInfo.setPraise_count(data.getData().getCount());
				updatePraiseView();
				ToastUtils.showShort(activity, message);
			} else {
				String errorMsg = data.getErrorMsg();
				if (StringUtils.isEmpty(errorMsg)) {
					if (praiseInfo.getIsPraise() == 0) {
						errorMsg = "\u4eb2\uff0c\u70b9\u8d5e\u5931\u8d25\u4e86";
					} else {
						errorMsg = "\u4eb2\uff0c\u53d6\u6d88\u8d5e\u5931\u8d25\u4e86";
					}
				}
				ToastUtils.showShort(activity, errorMsg);
			}
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}
	}

	private class DeleteTopicCallbacks implements LoaderManager.LoaderCallbacks {
		Topic topic;

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onDataLoaded(loader, (TData) data);
		}

		DeleteTopicCallbacks(Topic topic) {
			this.topic = topic;
		}

		@Override
		public Loader<TData<String>> onCreateLoader(int id, Bundle bundle) {
			return id == 5 ? new DepDataLoader<>(activity, bundle, String.class, false) : null;
		}

		/**
		 * On success TopicManager and group observers are told, the topic count drops by one, and
		 * the topic leaves the pinned list and the rows.
		 */
		public void onDataLoaded(Loader<TData<String>> loader, TData<String> data) {
			loaderManager.destroyLoader(5);
			loadingView.setVisibility(View.GONE);
			if (data.getResult() == 1) {
				TopicManager.getInstance().onTopicDeleted(topic);
				GroupDataManager.getInstance().notifyGroupChanged();
				ToastUtils.showShort(activity, data.getMsg());
				group.setTopic_Count(group.getTopic_Count() - 1);
				for (int i = 0; i < topTopicList.size(); i++) {
					if (topTopicList.get(i).getId() == topic.getId()) {
						topTopicList.remove(i);
						break;
					}
				}
				topTopicView.setData(topTopicList);
				for (int i = 0; i < topicList.size(); i++) {
					if (topicList.get(i).getId() == topic.getId()) {
						topicList.remove(i);
						break;
					}
				}
				topicAdapter.notifyDataSetChanged();
				return;
			}
			String errorMsg = data.getErrorMsg();
			String message = StringUtils.isEmpty(errorMsg)
					? "\u62b1\u6b49\uff0c\u8bdd\u9898\u5220\u9664\u5931\u8d25~~(>_<)~~\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"
					: errorMsg;
			ToastUtils.showShort(activity, message);
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}
	}

	private class UnpinTopicCallbacks implements LoaderManager.LoaderCallbacks {
		Topic topic;

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onDataLoaded(loader, (TData) data);
		}

		UnpinTopicCallbacks(Topic topic) {
			this.topic = topic;
		}

		@Override
		public Loader<TData<String>> onCreateLoader(int id, Bundle bundle) {
			return id == 8 ? new DepDataLoader<>(activity, bundle, String.class, false) : null;
		}

		/**
		 * On success the topic is unpinned, removed from the pinned strip, and its row marked
		 * unpinned.
		 */
		public void onDataLoaded(Loader<TData<String>> loader, TData<String> data) {
			loaderManager.destroyLoader(8);
			loadingView.setVisibility(View.GONE);
			if (data.getResult() == 1) {
				topic.setTop(0);
				String msg = data.getMsg();
				String message = StringUtils.isEmpty(msg) ? "\u53d6\u6d88\u7f6e\u9876\u6210\u529f" : msg;
				ToastUtils.showShort(activity, message);
				for (int i = 0; i < topTopicList.size(); i++) {
					if (topTopicList.get(i).getId() == topic.getId()) {
						topTopicList.remove(i);
						topTopicView.setData(topTopicList);
					}
				}
				for (int i = 0; i < topicList.size(); i++) {
					Topic item = topicList.get(i);
					if (item.getId() == topic.getId()) {
						item.setTop(0);
						return;
					}
				}
				return;
			}
			String errorMsg = data.getErrorMsg();
			String message = StringUtils.isEmpty(errorMsg) ? "\u53d6\u6d88\u7f6e\u9876\u5931\u8d25" : errorMsg;
			ToastUtils.showShort(activity, message);
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}
	}

	private class PinTopicCallbacks implements LoaderManager.LoaderCallbacks {
		Topic topic;

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onDataLoaded(loader, (TData) data);
		}

		PinTopicCallbacks(Topic topic) {
			this.topic = topic;
		}

		@Override
		public Loader<TData<String>> onCreateLoader(int id, Bundle bundle) {
			return id == 7 ? new DepDataLoader<>(activity, bundle, String.class, false) : null;
		}

		/**
		 * On success the topic is appended to the end of the pinned list if absent, and its row
		 * marked pinned and redrawn.
		 */
		public void onDataLoaded(Loader<TData<String>> loader, TData<String> data) {
			loaderManager.destroyLoader(7);
			loadingView.setVisibility(View.GONE);
			if (data.getResult() == 1) {
				topic.setTop(1);
				String msg = data.getMsg();
				String message = StringUtils.isEmpty(msg) ? "\u7f6e\u9876\u6210\u529f" : msg;
				ToastUtils.showShort(activity, message);
				Iterator iterator = topTopicList.iterator();
				boolean alreadyTop;
				while (true) {
					if (!iterator.hasNext()) {
						alreadyTop = false;
						break;
					}
					if (((Topic) iterator.next()).getId() == topic.getId()) {
						alreadyTop = true;
						break;
					}
				}
				if (!alreadyTop) {
					topTopicList.add(topic);
					topTopicView.setData(topTopicList);
				}
				for (int i = 0; i < topicList.size(); i++) {
					Topic item = topicList.get(i);
					if (item.getId() == topic.getId()) {
						item.setTop(1);
						topicAdapter.notifyDataSetChanged();
						return;
					}
				}
				return;
			}
			String errorMsg = data.getErrorMsg();
			String message = StringUtils.isEmpty(errorMsg) ? "\u7f6e\u9876\u5931\u8d25" : errorMsg;
			ToastUtils.showShort(activity, message);
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}
	}

	private class DimTopicCallbacks implements LoaderManager.LoaderCallbacks {
		Topic topic;

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onDataLoaded(loader, (TData) data);
		}

		DimTopicCallbacks(Topic topic) {
			this.topic = topic;
		}

		@Override
		public Loader<TData<String>> onCreateLoader(int id, Bundle bundle) {
			return id == 10 ? new DepDataLoader<>(activity, bundle, String.class, false) : null;
		}

		/**
		 * On success choice becomes 0 on the topic and its row, and TopicManager is told of the
		 * update.
		 */
		public void onDataLoaded(Loader<TData<String>> loader, TData<String> data) {
			loaderManager.destroyLoader(10);
			loadingView.setVisibility(View.GONE);
			if (data.getResult() == 1) {
				topic.setChoice(0);
				TopicManager.getInstance().onTopicUpdated(topic);
				String msg = data.getMsg();
				String message = StringUtils.isEmpty(msg)
						? getString(com.elnoren.mobile.jiaxingshilib.R.string.something_xuexitong_DimHighlightSuccessfully)
						: msg;
				ToastUtils.showShort(activity, message);
				for (int i = 0; i < topicList.size(); i++) {
					Topic item = topicList.get(i);
					if (item.getId() == topic.getId()) {
						item.setChoice(0);
						topicAdapter.notifyDataSetChanged();
						return;
					}
				}
				return;
			}
			String errorMsg = data.getErrorMsg();
			String message = StringUtils.isEmpty(errorMsg)
					? getString(com.elnoren.mobile.jiaxingshilib.R.string.something_xuexitong_DimHighlightField)
					: errorMsg;
			ToastUtils.showShort(activity, message);
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}
	}

	private class HighlightTopicCallbacks implements LoaderManager.LoaderCallbacks {
		Topic topic;

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onDataLoaded(loader, (TData) data);
		}

		HighlightTopicCallbacks(Topic topic) {
			this.topic = topic;
		}

		@Override
		public Loader<TData<String>> onCreateLoader(int id, Bundle bundle) {
			return id == 9 ? new DepDataLoader<>(activity, bundle, String.class, false) : null;
		}

		/**
		 * On success choice becomes 1 on the topic and its row, and TopicManager is told of the
		 * update.
		 */
		public void onDataLoaded(Loader<TData<String>> loader, TData<String> data) {
			loaderManager.destroyLoader(9);
			loadingView.setVisibility(View.GONE);
			if (data.getResult() == 1) {
				topic.setChoice(1);
				TopicManager.getInstance().onTopicUpdated(topic);
				String msg = data.getMsg();
				String message = StringUtils.isEmpty(msg)
						? getString(com.elnoren.mobile.jiaxingshilib.R.string.something_xuexitong_AddHighlightSuccessfully)
						: msg;
				ToastUtils.showShort(activity, message);
				for (int i = 0; i < topicList.size(); i++) {
					Topic item = topicList.get(i);
					if (item.getId() == topic.getId()) {
						item.setChoice(1);
						topicAdapter.notifyDataSetChanged();
						return;
					}
				}
				return;
			}
			String errorMsg = data.getErrorMsg();
			String message = StringUtils.isEmpty(errorMsg)
					? getString(com.elnoren.mobile.jiaxingshilib.R.string.something_xuexitong_AddHighlightFiled)
					: errorMsg;
			ToastUtils.showShort(activity, message);
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}
	}

	private class JoinAndCreateTopicCallbacks implements LoaderManager.LoaderCallbacks {

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onDataLoaded(loader, (TData) data);
		}

		@Override
		public Loader<TData<String>> onCreateLoader(int id, Bundle bundle) {
			return id == 4 ? new DepDataLoader<>(activity, bundle, String.class, false) : null;
		}

		public void onDataLoaded(Loader<TData<String>> loader, TData<String> data) {
			loaderManager.destroyLoader(4);
			loadingView.setVisibility(View.GONE);
			if (data.getResult() == 1) {
				group.setStatus_join(1);
				group.setMem_count(group.getMem_count() + 1);
				Intent intent = new Intent(activity, CreateTopicActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("groupInfo", group);
				intent.putExtra("args", bundle);
				activity.startActivityForResult(intent, REQUEST_CREATE_TOPIC);
			} else {
				ToastUtils.showShort(activity, data.getErrorMsg());
			}
			loadingView.setVisibility(View.GONE);
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}
	}

	private class PraiseTopicCallbacks implements LoaderManager.LoaderCallbacks {
		private Topic topic;

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onDataLoaded(loader, (TData) data);
		}

		public PraiseTopicCallbacks(Topic topic) {
			this.topic = topic;
		}

		@Override
		public Loader<TData<PraiseResult>> onCreateLoader(int id, Bundle bundle) {
			return id == LOADER_RESERVED ? new DepDataLoader<>(activity, bundle, PraiseResult.class, false) : null;
		}

		/**
		 * The pending entry goes whatever the result, so a failed praise can be retried. On
		 * success isPraise and the count flip, the id is added to or removed from GroupManager's
		 * praised topics, and other screens are told with NotifyFrom.TOPICLIST so this fragment's
		 * own observer skips it.
		 */
		public void onDataLoaded(Loader<TData<PraiseResult>> loader, TData<PraiseResult> data) {
			loaderManager.destroyLoader(LOADER_RESERVED);
			for (int i = 0; i < pendingPraiseList.size(); i++) {
				Topic pending = pendingPraiseList.get(i);
				if (topic.getId() == pending.getId()) {
					pendingPraiseList.remove(i);
					break;
				}
			}
			if (data.getResult() == 1) {
				if (topic.getIsPraise() == 0) {
					topic.setIsPraise(1);
					topic.setPraise_count(topic.getPraise_count() + 1);
					GroupManager.getInstance(activity).addPraisedTopic(topic.getId());
				} else {
					topic.setIsPraise(0);
					topic.setPraise_count(topic.getPraise_count() - 1);
					GroupManager.getInstance(activity).removePraisedTopic(topic.getId());
				}
				topicAdapter.notifyDataSetChanged();
				addUpdatedTopic(topic);
				TopicDataManager.getInstance().notifyTopicChanged(topic, NotifyFrom.TOPICLIST);
				TopicManager.getInstance().onTopicPraiseChanged(topic.getId(), topic.getIsPraise());
			} else {
				String errorMsg = data.getErrorMsg();
				String message = StringUtils.isEmpty(errorMsg) ? "\u70b9\u8d5e\u5931\u8d25" : errorMsg;
				ToastUtils.showShort(activity, message);
			}
			TopicDataManager.getInstance().setPraising(false, NotifyFrom.TOPICLIST);
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}
	}

	/**
	 * Handles each topic page, for both refreshes and load-more.
	 */
	class TopicListCallbacks implements LoaderManager.LoaderCallbacks {
		final GroupTopicListFragment fragment = GroupTopicListFragment.this;

		private TopicListCallbacks() {
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onDataLoaded(loader, (TTopicDataList) data);
		}

		@Override
		public Loader<TTopicDataList<Topic>> onCreateLoader(int id, Bundle bundle) {
			return id == 1 ? new TopicListDataLoader<>(getActivity(), bundle, Topic.class, false)
					: null;
		}

		public void onDataLoaded(Loader<TTopicDataList<Topic>> loader, TTopicDataList<Topic> result) {
			loaderManager.destroyLoader(1);
			footerView.hideLoading();
			UserAuth auth = null;
			if (result.getData() != null) {
				auth = result.getData().getUserAuth();
			}
			// The page counts as a success only with result 1 and a user auth holding both
			// operation and group auth; anything else goes to the failure branch.
			if (result.getResult() == 1 && auth != null && auth.getOperationAuth() != null && auth.getGroupAuth() != null) {
				operationAuth = auth.getOperationAuth();
				// On a refresh the head image, pinned strip, page count and topic count are
				// updated, and a new list and adapter replace the old ones. This is where row
				// clicks, praise, menus and user links get wired.
				if ((topicList == null || refreshing) && topicAdapter != null) {
					updateHeadImage();
					topTopicView.setData(topTopicList);
					pageCount = result.getData().getPageCount();
					int allCount = result.getData().getAllCount();
					group.setTopic_Count(allCount);
					topicList = new ArrayList<Topic>();
					topicAdapter = new GroupTopicAdapter(activity, topicList, contactsManager, liveManager);
					topicAdapter.setTopicListener(new GroupTopicAdapter.TopicListener() {

						@Override
						public void onTopicClick(Topic topic) {
							openTopic(topic);
						}

						@Override
						public void onReplyClick(Topic topic) {
							openTopic(topic);
						}

						@Override
						public void onPraiseClick(Topic topic) {
							praiseTopic(topic);
						}

						@Override
						public void onLastReplyClick(Topic topic) {
							openLastReply(topic);
						}

						@Override
						public void onAttachmentLongClick(View view, Topic topic, Attachment attachment) {
							showAttachmentMenu(view, topic, attachment);
						}

						@Override
						public void onMoreClick(View anchor, View indicator, Topic topic, int offset) {
							showTopicToolbar(anchor, indicator, topic, offset);
						}

						@Override
						public void onUserClick(int uid) {
							openUserInfo(uid);
						}

						@Override
						public void onAddFriendClick(String friendId, boolean removeFriend) {
							openValidateFriend(friendId, removeFriend);
						}

						@Override
						public UserFlower getUserFlower(int uid) {
							return GroupTopicListFragment.this.getUserFlower(uid);
						}
					});
					topicListView.setAdapter(topicAdapter);
				}
				TTopicList<Topic> data = result.getData();
				GroupManager.getInstance(activity).updateGroupTime(activity, group.getId(), data.getUpdate_time());
				List<Topic> newTopics = data.getList();
				// Example of the duplicate filter: listed ids 5 and 6 and a page with 6 and 7
				// append only 7.
				if (newTopics != null) {
					// 去掉已在列表中的话题
					for (int i = 0; i < topicList.size(); i++) {
						Topic topic = topicList.get(i);
						for (int j = 0; j < newTopics.size(); j++) {
							Topic newTopic = newTopics.get(j);
							if (topic.getId() == newTopic.getId()) {
								newTopics.remove(j);
								break;
							}
						}
					}
					preloadTopics(newTopics);
					for (Topic topic : newTopics) {
						topic.setGroup(group);
						if (result.getData().getUserAuth() != null) {
							topic.setUserAuth(result.getData().getUserAuth());
						}
					}
					topicList.addAll(newTopics);
					// At group level the folder list is replaced from the response and cached;
					// inside a folder the folder is marked read with the current time.
					if (currentFolder == null) {
						List<TopicFolder> folders = result.getData().getFolder_list();
						folderList.clear();
						if (folders != null) {
							GroupCache.getInstance(activity).saveFolders(folders);
							folderList.addAll(folders);
							if (group != null) {
								folderHeaderView.setFolders(folders, group.getGroupAuth());
							}
						}
					} else {
						saveFolderReadState(currentFolder, false);
					}
					topicAdapter.notifyDataSetChanged();
					loadFlowers();
					// Computed while still -1, from headerWidth, after the rows are added.
					if (scrollPosition <= -1) {
						scrollPosition = ImageDisplayUtil.getPositionForOffset(topicListView, headerWidth);
					}
				}
				// Search mode uses its own empty check; other modes also count folders through
				// updateEmptyView.
				if (fromType == 1) {
					if (topicList.size() > 0) {
						searchBarView.setVisibility(View.VISIBLE);
						noListTipLayout.setVisibility(View.GONE);
					} else {
						searchBarView.setVisibility(View.GONE);
						noListTipLayout.setVisibility(View.VISIBLE);
					}
				} else {
					updateEmptyView();
				}
				// Example: pageCount 3 and pageIndex 1 advance pageIndex to 2 and set the footer
				// to setLoadState(true, false); once pageIndex reaches 3 the footer gets
				// setLoadState(false, true), or (false, false) when the list is empty or a single
				// page does not fill the screen.
				if (pageIndex >= pageCount) {
					if (topicList.isEmpty()) {
						footerView.setLoadState(false, false);
					} else {
						footerView.setLoadState(false, true);
						if (pageIndex == 1 && isListShorterThanScreen()) {
							footerView.setLoadState(false, false);
						}
					}
				} else {
					pageIndex++;
					if (newTopics.isEmpty()) {
						footerView.showClickLoading();
					} else {
						footerView.setLoadState(true, false);
					}
				}
				// Outside search mode the buttons are set again; btnRight2 shows with add
				// permission or when not joined.
				if (fromType != 1) {
					updateRightButtons();
					if (isHideRight()) {
						btnRight.setVisibility(View.GONE);
					} else {
						if (StringUtils.equals(group.getCreaterId(), userInfo.getId())) {
							btnRight.setCompoundDrawablesWithIntrinsicBounds(com.elnoren.fanya.aphone.R.drawable.home_menu_left,
									0, 0, 0);
						}
						if (currentFolder == null) {
							btnRight.setVisibility(View.VISIBLE);
						}
					}
					if (operationAuth != null && operationAuth.getAdd() == 1 || group.getStatus_join() != 1) {
						btnRight2.setVisibility(View.VISIBLE);
					}
				}
				// A positive update time is stored on the group and sent to group observers.
				if (result.getData().getUpdate_time() > 0L && fromType != 1) {
					group.setLastUpdateTime(result.getData().getUpdate_time());
					GroupDataManager.getInstance().notifyGroupUpdated(group, true);
				}
			} else {
				// The reload view appears only when no topics are shown; a failed load-more keeps
				// the rows and just shows the message.
				if (topicList == null || topicList.size() <= 0) {
					reloadView.setVisibility(View.VISIBLE);
					reloadView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							reloadView.setVisibility(View.GONE);
							refresh();
						}
					});
				}
				String errorMsg = result.getErrorMsg();
				String message = StringUtils.isEmpty(errorMsg)
						? activity.getString(com.elnoren.share.R.string.exception_data_get_error) : errorMsg;
				ToastUtils.showShort(getActivity(), message);
			}
			// Cleared on both paths so the next load-more does not restart from page 1.
			refreshing = false;
			if (topicListView.isRefreshing()) {
				topicListView.onRefreshComplete();
			}
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}
	}

	/**
	 * Pull-to-refresh marks a full reload, resets the back-to-top position and restarts the chain.
	 */
	private final class RefreshListener implements PullToRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			refreshing = true;
			scrollPosition = -1;
			refresh();
		}
	}

	/**
	 * Shared click handler dispatching by view id. On btnRight2, when joined, users with login
	 * state 1 and a blank real name are sent to complete their name and others create a topic in
	 * the current folder; when not joined it starts joining.
	 */
	private final class ViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == com.fanzhou.core.R.id.viewTitleBar) {
				if (topicListView != null) {
					topicListView.setSelection(0);
					toTopImage.setVisibility(View.GONE);
				}
			} else if (id == com.fanzhou.core.R.id.btnLeft) {
				onBackPressed();
			} else if (id == com.elnoren.mobile.jiaxingshilib.R.id.searchBar) {
				openTopicSearch();
			} else if (id == com.elnoren.fanya.aphone.R.id.viewReload) {
				reloadView.setVisibility(View.GONE);
				topicListView.refresh();
			} else if (id == com.fanzhou.core.R.id.btnRight) {
				showMoreMenu();
			} else if (id == com.fanzhou.core.R.id.btnRight2) {
				if (group.getStatus_join() == 1) {
					if (userInfo.getLoginState() == 1 && StringUtils.isBlank(userInfo.getRealName())) {
						Intent intent = new Intent(activity, CompleteUserNameActivity.class);
						activity.startActivity(intent);
					} else {
						addTag = 1;
						Intent intent = new Intent(activity, CreateTopicActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("groupInfo", group);
						if (currentFolder != null) {
							bundle.putParcelable("folder", currentFolder);
						}
						intent.putExtra("args", bundle);
						activity.startActivityForResult(intent, REQUEST_CREATE_TOPIC);
					}
				} else {
					joinGroup();
				}
			} else if (id == com.elnoren.mobile.jiaxingshilib.R.id.to_top) {
				if (topicListView != null) {
					topicListView.setSelection(0);
				}
			} else if (id == com.elnoren.mobile.jiaxingshilib.R.id.tvCreate_bar) {
				if (group.getStatus_join() == 1) {
					if (userInfo.getLoginState() == 1 && StringUtils.isBlank(userInfo.getRealName())) {
						Intent intent = new Intent(activity, CompleteUserNameActivity.class);
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(activity, CreateTopicActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("groupInfo", group);
						intent.putExtra("args", bundle);
						activity.startActivityForResult(intent, REQUEST_CREATE_TOPIC);
					}
				}
			} else if (id == com.elnoren.mobile.jiaxingshilib.R.id.llPraise_bar) {
				praiseBar.setClickable(false);
				praiseGroup();
			} else if (id == com.elnoren.mobile.jiaxingshilib.R.id.tvAddGroup) {
				joinGroup();
			}
		}
	}
}
