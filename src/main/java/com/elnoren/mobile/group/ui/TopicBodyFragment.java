/*
 * Shows one group topic with its replies and lets the user act on both. onCreate rebuilds the
 * topic and group from the arguments. When a user is logged in, onActivityCreated starts the
 * loaders for the group info and the topic body; the body callback binds the list header, and
 * ReplyListCallback appends each page of replies while the footer decides whether more can be
 * fetched. Praising, replying, deleting, pinning and editing change the shared topic, topicBody
 * and replies state in place and set flags that callers read through the public getters. Every
 * loader started here is destroyed before it is started again and once it has delivered, so each
 * request runs with fresh arguments.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.task.BaseAsyncTask;
import com.android.common.utils.ClickUtils;
import com.android.common.utils.LogUtils;
import com.android.common.utils.NetworkUtils;
import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.event.LiveEndEvent;
import com.elnoren.mobile.chat.event.RedPacketEvent;
import com.elnoren.mobile.chat.ui.RedPacketOpenFragment;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.group.GroupDataManager;
import com.elnoren.mobile.group.GroupDataObserver;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.MoveTopicToFolderActivity;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.PraiseReplyResult;
import com.elnoren.mobile.group.PraiseTask;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.group.ReplyPosition;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicAuth;
import com.elnoren.mobile.group.TopicBody;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.TopicInfo;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.TopicReplyCache;
import com.elnoren.mobile.group.TopicReplyOrder;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.bean.RewardListUserBean;
import com.elnoren.mobile.group.bean.RewardUserInfo;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.branch.TopicManager;
import com.elnoren.mobile.group.dao.TopicReplyCacheDao;
import com.elnoren.mobile.group.module.HeaderAdapterWrapper;
import com.elnoren.mobile.group.widget.TopicListView;
import com.elnoren.mobile.live.LiveParams;
import com.elnoren.mobile.live.LiveStatusManager;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.main.Model.CurrentUserAuth;
import com.elnoren.mobile.main.ui.UserAuthProvider;
import com.elnoren.mobile.notify.NoticeReplyTopResult;
import com.elnoren.mobile.resource.flower.FlowerManager2;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.AppConfig;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 话题正文fragment
 **/
public class TopicBodyFragment extends BaseFragment2 implements TopicReplyAdapter.ReplyItemListener {
    /**
     * Where the screen was opened from, kept in from and fromType; in the code here only
     * FROM_SEARCH changes behaviour, marking a deletion as made from search.
     */
    public static final int FROM_UNKNOWN = 0; //未知
    public static final int FROM_LIST = 1; //来自话题列表的点击
    public static final int FROM_GROUP = 2; //来自小组
    public static final int FROM_NOTIFICATION = 3; //来自通知
    public static final int FROM_FOLDER = 4;
    public static final int FROM_CHAT = 5; //对话
    public static final int FROM_SHARE = 6; //来自好友分享
    public static final int FROM_SEARCH = 14; //来自话题搜索
    /**
     * Sent as the order parameter of the reply request and given to the header; toggleReplyOrder
     * flips between these two values.
     */
    public static final int REPLY_ORDER_ASC = 0;//时间正序
    public static final int REPLY_ORDER_DESC = 1;//时间倒序
    //loader id
    private static final int LOADER_TOPIC_BODY = 1;
    /**
     * Each id must stay distinct: LoaderManager keeps one loader per id, so two requests sharing
     * an id would reuse each other's loader and callbacks.
     */
    private static final int LOADER_REPLY_PAGE = 2;
    private static final int LOADER_ID_3 = 3;
    private static final int LOADER_ID_4 = 4;
    private static final int LOADER_DELETE_TOPIC = 5;
    private static final int LOADER_DELETE_REPLY = 6;
    private static final int LOADER_ID_7 = 7;
    private static final int LOADER_CANCEL_TOP = 8;
    private static final int LOADER_SHARE_TOPIC = 9;
    private static final int LOADER_GROUP_INFO = 10;
    private static final int LOADER_USER_AUTH = 11;
    private static final int LOADER_REPLY_POSITION = 12;
    private static final int LOADER_PRAISE_REPLY = 13;
    private static final int LOADER_REWARD_LIST = 14;
    private static final int LOADER_TOP_REPLIES = 15;

    /**
     * Replies per page, and also the divisor that ReplyPositionCallback uses to turn a reply's
     * record number into a page and a row within it.
     */
    private static final int REPLY_PAGE_SIZE = 20;

    private static final int MAX_IMAGE_WIDTH = 1080;
    private static final int REQUEST_RED_PACKET = 2;

    //分页加载
    private int replyPageCount;
    /**
     * Next page to request, counted from 1; ReplyListCallback sets it to the delivered page plus
     * one, while resetLoadMore and ReplyPositionCallback set it directly.
     */
    int pageIndex = 1;
    /**
     * Row within the first delivered page to scroll to, taken as the reply's record modulo the
     * page size.
     */
    int scrollPosition;
    /**
     * Id of the reply to bring into view: from the arguments, else from the activity intent, and 0
     * when neither carries one.
     */
    private int targetReplyId;
    private int fromType;
    private boolean showFrom;
    int listOffset = -1;
    /**
     * Total replies of the topic as last known; page loads keep it at least the number of replies
     * held, and updateReplyCounts copies it onto topic, topicBody and the header.
     */
    int allReplyCount;
    /**
     * Image widths in pixels asked of the server: screen width less 70dp for reply images, less
     * 24dp for the body. Each stays 0 until the matching load has run.
     */
    private int replyImageWidth;
    private int resultImageWidth;
    private int imageSize;

    View toolbarView;
    private View bottomBar;
    private Button leftButton;
    private TextView titleView;
    private Button orderButton;
    private Button rightButton2;
    private Button praiseButton;
    private TextView praiseCountView;
    private Button shareButton;
    private Button imageButton;
    private TextView imageCountView;
    private Button smiliesButton;
    TopicListView topicListView;
    ReplyFooterView replyFooterView;
    ImageView toTopView;
    HeaderAdapterWrapper replyListAdapter;
    private RelativeLayout loadAllLayout;
    private View searchBar;
    private TextView replyInputView;

    /**
     * Request codes for activities started for a result; onActivityResult tells the answers apart
     * by these values, so they must differ from each other.
     */
    private static final int REQUEST_LOGIN = 0xFF01;//登录
    private static final int REQUEST_EDIT_REPLY = 0xFF05;//打开回复输入框
    private static final int REQUEST_VALIDATE_FRIEND = 0xFFA6;//添加好友
    private static final int REQUEST_MOVE_TOPIC = 0xFFA7;
    private static final int REQUEST_SEARCH_TOPIC = 0xFFA8;

    /**
     * Top-level replies in display order, handed to TopicReplyAdapter at creation and changed in
     * place followed by notifyDataSetChanged; sub-replies live in each reply's second_data list.
     */
    private List<TopicReply> replies = new ArrayList<TopicReply>();

    /**
     * Current reply order; it drives the order parameter of the request, where a newly posted
     * reply is inserted, and the order button's label.
     */
    public int defaultOrder = REPLY_ORDER_ASC;

    private ArrayList<TopicFolder> folders;
    private boolean pendingRefresh = false;

    private boolean folderChanged = false; //话题被操作后是否有归档操作
    private boolean topicDeleted; //话题是否已被删除
    private boolean topicChanged; //话题是否有改变，如回复数的改变
    private boolean topSettingChanged; //置顶是否有改变，取消置顶或置顶
    private boolean deletedFromSearch; //从搜索中被删除
    private TopicReply editReply;//修改的回复

    private ArrayList<Topic> refreshedTopics = new ArrayList<Topic>();//改变的话题列表

    private TopicReply parentReply;//回复评论的父评论

    /**
     * Logged-in user, read once in onCreate. When it is null no view is built and no loader
     * starts, since every request URL needs its id.
     */
    UserInfo currentUser;
    Group group;
    Topic topic;
    private TopicInfo topicInfo;
    /**
     * Full body from the server, or the one carried in by the topic argument; null until loaded,
     * and praising, sharing and opening the editor all return early while it is null.
     */
    TopicBody topicBody;
    private TopicFolder folder;
    private Handler handler;
    Activity activity;
    private LayoutInflater inflater;
    private InputMethodManager inputMethodManager;
    TopicView topicBodyHeader;
    private ContactManager contactManager;
    private RewardUserInfo rewardInfo = new RewardUserInfo();
    private boolean superMan = false; // 是否是管理员
    private List<TopicReply> topReplies = new ArrayList<>();
    LiveStatusManager liveManager;
    /**
     * Created with the field so it already exists when onCreate hands it to the LiveStatusManager.
     */
    private LiveUpdateListener liveListener = new LiveUpdateListener();

    /**
     * Never null after onCreate: a missing argument bundle is replaced by an empty one, so every
     * getter falls back to its default.
     */
    private Bundle arguments;
    private LoaderManager loaderManager;

    int from;
    private int replyRecord;
    private String searchKeyword; //搜索关键字
    /**
     * praiseTopic returns at once while this is true.
     */
    boolean praising;
    private int replyOrderType;
    /**
     * Carries the topic id with the current order; onCreate and toggleReplyOrder keep it in step
     * with defaultOrder.
     */
    TopicReplyOrder replyOrder;
    /**
     * When true, loadTopicBody leaves the full-screen loading view hidden, and the body callback
     * clears it and ends the list's refresh animation.
     */
    boolean refreshPending = false;
    private boolean bodyLoaded = false;
    /**
     * False until the first reply page arrives; until then any page, not only page 1, clears the
     * list first, so a jump straight to a later page starts with an empty list.
     */
    private boolean listLoaded = false;
    private boolean topping;
    private boolean cancelingTop;

    private TopicReplyAdapter replyAdapter;
    private boolean replyMode;
    private FlowerManager2 flowerManager;
    /**
     * Registered with GroupDataManager in onCreate and unregistered in onDestroy; the two calls
     * are paired over the fragment's lifetime.
     */
    GroupDataObserver topicObserver = new PraiseActionCallback(this);

    /**
     * False only between a reply position arriving and the next page being shown; while false,
     * that page scrolls to the target reply once and sets it back to true.
     */
    private boolean scrolledToReply;
    private TopicReplyCacheDao replyCacheDao;
    /**
     * Full-screen spinner for the first body load and for the reply position; loadingView2 covers
     * single operations such as deleting or pinning, and reloadView gets a new click listener from
     * whichever load failed.
     */
    View loadingView;
    private View loadingView2;
    private View reloadView;

    /**
     * 接受参数的静态构造方法
     */
    public static TopicBodyFragment newInstance(Bundle args) {
        // The arguments are read in onCreate; keys such as topic, groupInfo, topicId, from,
        // replyMode and searchContent decide what the screen loads and shows.
        TopicBodyFragment fragment = new TopicBodyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // Kept as the context for the whole fragment; onCreate, the click handlers and the loader
        // callbacks all use it.
        activity = a;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so runnables posted to it run there after the current
        // callback returns.
        handler = new Handler();
        loaderManager = getLoaderManager();
        inflater = LayoutInflater.from(activity);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        contactManager = new ContactManager(activity);
        liveManager = new LiveStatusManager(activity, liveListener);
        currentUser = LoginManager.getInstance(activity).getCurrentUser();
        arguments = getArguments() == null ? new Bundle() : getArguments();
        topic = arguments.getParcelable("topic");
        group = arguments.getParcelable("groupInfo");
        // Without a parcelled group a stub is built from its id, bbsid and name; onActivityCreated
        // later loads the rest when either id is set.
        if (group == null) {
            group = new Group();
            group.setId(arguments.getString("groupId"));
            group.setBbsid(arguments.getString("groupBBSId"));
            group.setName(arguments.getString("groupName"));
        }
        folder = arguments.getParcelable("folder");
        folders = arguments.getParcelableArrayList("folderlist");
        from = arguments.getInt("from", FROM_UNKNOWN);
        fromType = from;
        replyMode = arguments.getBoolean("replyMode", false);
        searchKeyword = arguments.getString("searchContent");
        targetReplyId = arguments.getInt("replyId", activity.getIntent().getIntExtra("replyId", 0));
        // Without a parcelled topic only its id is known, so topicBody below stays null and the
        // body has to come from the server.
        if (topic == null) {
            topic = new Topic();
            topic.setId(arguments.getInt("topicId", 0));
            topic.setGroup(group);
        }
        // A topic from a list may already carry its body; onCreateView then shows it at once while
        // a fresh copy loads.
        topicBody = topic.getTopicBody();
        replyOrder = new TopicReplyOrder();
        replyOrder.setId(topic.getId());
        replyOrder.setOrders(defaultOrder);
        GroupDataManager.getInstance().registerObserver(topicObserver);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a user nothing is built and the activity finishes; onActivityCreated checks the
        // same condition so no request is made without a user id.
        if (currentUser == null) {
            ToastUtils.showText(activity, "您还没有登录");
            activity.finish();
            return null;
        }
        View view = layoutInflater.inflate(com.elnoren.mobile.jiaxingshilib.R.layout.fragment_note_body, container, false);
        leftButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        // The toolbar is taken as the left button's parent rather than looked up by id; a global
        // layout listener is attached to it further down.
        toolbarView = (View) leftButton.getParent();
        titleView = (TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle);
        // During a search the title shows the keyword instead of the topic label.
        titleView.setText(StringUtils.isEmpty(searchKeyword) ? "话题" : searchKeyword);
        orderButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnRight);
        orderButton.setVisibility(View.VISIBLE);
        // The button names the order it switches to: the descending label while the order is
        // ascending, as toggleReplyOrder keeps it.
        orderButton.setText("倒序");
        orderButton.setOnClickListener(new TopicRefreshClickListener(this));
        rightButton2 = (Button) view.findViewById(com.fanzhou.core.R.id.btnRight2);
        rightButton2.setVisibility(View.GONE);
        bottomBar = view.findViewById(com.fanzhou.core.R.id.bottomBar);
        replyInputView = (TextView) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.etReplyText);
        replyInputView.setHint("回复话题");
        replyInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three entry points differ only in inputType: 0 from the text field, 1 from
                // the image button, 2 from the smilies button.
                openReplyEditor(null, null, 0);
            }
        });
        praiseCountView = (TextView) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tv_praise_count);
        praiseButton = (Button) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btnPraise);
        praiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praiseTopic();
            }
        });
        shareButton = (Button) view.findViewById(com.fanzhou.bookstore.R.id.btnShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTopic();
            }
        });
        imageButton = (Button) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btnSelectImage);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReplyEditor(null, null, 1);
            }
        });
        imageCountView = (TextView) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvImageCount);
        smiliesButton = (Button) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btn_smilies);
        smiliesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReplyEditor(null, null, 2);
            }
        });
        loadAllLayout = (RelativeLayout) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.rlLoadAll);
        // The bar is shown when the list was opened past page 1; tapping it drops the jump and
        // restarts paging from page 1.
        loadAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAllLayout.setVisibility(View.GONE);
                resetLoadMore();
            }
        });
        toTopView = (ImageView) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.to_top);
        toTopView.setVisibility(View.GONE);
        toTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the body header, so this returns to the top of the topic.
                topicListView.setSelection(0);
                toTopView.setVisibility(View.GONE);
            }
        });
        loadingView = view.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        loadingView2 = view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.viewLoading2);
        loadingView2.setVisibility(View.GONE);
        reloadView = view.findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
        reloadView.setVisibility(View.GONE);

        topicListView = (TopicListView) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.lvTopic);
        topicListView.enableRefresh();
        topicListView.setOnRefreshListener(new PullRefreshListener(this));
        topicListView.setOnScrollListener(new ListScrollListener(this));
        topicBodyHeader = new TopicView(activity);
        topicBodyHeader.setTopicBodyListener(new TopicBodyActionListener());
        topicBodyHeader.setReplyOrder(defaultOrder);
        // Search results list only matching replies, so the body header is hidden.
        if (!StringUtils.isEmpty(searchKeyword)) {
            topicBodyHeader.setVisibility(View.GONE);
        }
        replyAdapter = new TopicReplyAdapter(activity, replies, null, contactManager, liveManager);
        replyAdapter.setCallback(new ReplyActions());
        replyAdapter.setReplyListener(this);
        replyAdapter.setKeyword(searchKeyword);
        replyAdapter.setTopic(topic);
        // The body header is added through the wrapper adapter, not the ListView, while the footer
        // goes on the ListView itself.
        replyListAdapter = new HeaderAdapterWrapper(replyAdapter);
        replyListAdapter.addHeaderView(topicBodyHeader);
        replyFooterView = new ReplyFooterView(activity);
        replyFooterView.setTopicReplyListFooterListener(new ReplyFooterView.TopicReplyListFooterListener() {
            @Override
            public void onLoadMore() {
                loadReplies();
            }
        });
        replyFooterView.setReloadListener(new ReloadCallback(this));
        // The footer is added before setAdapter, because older ListView versions reject
        // addFooterView once an adapter is set.
        topicListView.addFooterView(replyFooterView);
        topicListView.setAdapter(replyListAdapter);
        toolbarView.getViewTreeObserver().addOnGlobalLayoutListener(new TitleBarHeightListener(this));
        // A body brought in with the topic is shown at once, before any load finishes.
        if (topicBody != null) {
            bindHeader();
        }
        updateBottomBar();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (currentUser != null) {
            // Group info is fetched only when its permissions are missing and there is an id or
            // bbsid to ask with; the body load starts either way.
            if (group.getGroupAuth() == null && (!StringUtils.isEmpty(group.getId()) || !StringUtils.isEmpty(group.getBbsid()))) {
                loadGroupInfo();
            }
            loadTopicBody();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Live status changes are listened to only while the fragment is resumed; onPause stops it
        // again.
        liveManager.resumeListening();
    }

    @Override
    public void onPause() {
        liveManager.pauseListening();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate before the fragment goes away.
        GroupDataManager.getInstance().unregisterObserver(topicObserver);
        if (liveManager != null) {
            liveManager.release();
        }
        super.onDestroy();
    }

    /** Loads the topic's body (with the user's permissions on it). */
    final void loadTopicBody() {
        // initLoader reuses an existing loader with the same id and ignores new arguments, so the
        // old one is destroyed first for the new URL to take effect; every load method here
        // follows this pattern.
        loaderManager.destroyLoader(LOADER_TOPIC_BODY);
        // Screen width less 24dp in pixels; e.g. a 1080px screen at density 3 gives 1080 - 72 =
        // 1008.
        resultImageWidth = DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 24);
        Bundle args = new Bundle();
        args.putString("apiUrl", UrlBuilder.topicUrl(topic.getId(), currentUser.getId(), resultImageWidth));
        reloadView.setVisibility(View.GONE);
        // The spinner shows only on a first load; a pull refresh, or a reload with a body on
        // screen, keeps the content visible.
        if (!refreshPending && topicBody == null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        loaderManager.initLoader(LOADER_TOPIC_BODY, args, new TopicBodyCallback());
    }

    /** Loads the permissions of the user on the topic again, which come with its body. */
    final void loadUserAuth() {
        // Uses the same URL as the body request with the width of the last body load; only the
        // auth part of the answer is kept.
        loaderManager.destroyLoader(LOADER_USER_AUTH);
        Bundle args = new Bundle();
        args.putString("apiUrl", UrlBuilder.topicUrl(topic.getId(), currentUser.getId(), resultImageWidth));
        loaderManager.initLoader(LOADER_USER_AUTH, args, new UserAuthCallback());
    }

    /** Loads the group's name and the user's permissions in it. */
    final void loadGroupInfo() {
        loaderManager.destroyLoader(LOADER_GROUP_INFO);
        Bundle args = new Bundle();
        args.putString("apiUrl", UrlBuilder.getGroupInfoUrl(group.getId(), group.getBbsid(), currentUser.getId(), 256));
        loaderManager.initLoader(LOADER_GROUP_INFO, args, new GroupInfoCallback());
    }

    /** Starts the replies again from their first page. */
    final void resetLoadMore() {
        // With page 1 the next delivered page clears the list, and setting scrolledToReply to true
        // cancels any pending jump to a target reply.
        pageIndex = 1;
        scrolledToReply = true;
        replyFooterView.setLoadMoreEnable(true);
        replyFooterView.reset();
    }

    /** The page of replies at pageIndex, in the chosen order (only those matching a search). */
    final void loadReplies() {
        loaderManager.destroyLoader(LOADER_REPLY_PAGE);
        // Reply images get the screen width less 70dp; openReplyEditor passes the same value on.
        replyImageWidth = DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 70);
        Bundle args = new Bundle();
        // A null keyword is sent as empty, so the same request serves both plain listing and
        // search.
        args.putString("apiUrl", UrlBuilder.url("group", "topicReplies", "topicId", topic.getId(),
                "uid", currentUser.getId(), "page", pageIndex, "pageSize", REPLY_PAGE_SIZE,
                "order", defaultOrder, "imageWidth", replyImageWidth,
                "keyword", searchKeyword == null ? "" : searchKeyword));
        // The page number is fixed in the callback now, so later changes to pageIndex cannot
        // change how this answer is placed.
        loaderManager.initLoader(LOADER_REPLY_PAGE, args, new ReplyListCallback(pageIndex));
    }

    /** The footer's reload after a failed page: the same page once more. */
    final void reloadTopReplies() {
        // Unlike resetLoadMore it leaves pageIndex and scrolledToReply as they are.
        replyFooterView.setLoadMoreEnable(true);
        replyFooterView.reset();
    }

    /** Finds where the reply the user came for stands, to open the list at its page. */
    final void loadReplyPosition() {
        loaderManager.destroyLoader(LOADER_REPLY_POSITION);
        Bundle args = new Bundle();
        args.putString("apiUrl", UrlBuilder.getReplyPositionUrl(currentUser.getId(), targetReplyId, "" + topic.getId(), ""));
        // The full-screen spinner covers the wait, since the list should open at the right page
        // rather than page 1.
        loadingView.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
        loaderManager.initLoader(LOADER_REPLY_POSITION, args, new ReplyPositionCallback());
    }

    final void toggleReplyOrder() {
        // Flips the order; paging then restarts, since each page number holds different replies in
        // the other order.
        defaultOrder = defaultOrder == REPLY_ORDER_ASC ? REPLY_ORDER_DESC : REPLY_ORDER_ASC;
        replyOrder.setOrders(defaultOrder);
        orderButton.setText(defaultOrder == REPLY_ORDER_ASC ? "倒序" : "正序");
        topicBodyHeader.setReplyOrder(defaultOrder);
        resetLoadMore();
    }

    /** Shows the loaded body in the header and the bottom bar. */
    private void bindHeader() {
        // Copied first so the header and callers of getTopic see the loaded values.
        copyBodyToTopic(topicBody, topic);
        if (topic.getGroup() == null) {
            topic.setGroup(group);
        }
        UserAuth auth = topicBody.getUserAuth();
        if (auth != null) {
            replyAdapter.setOperationAuth(auth.getOperationAuth());
        }
        // Delete permission 1 marks the user as a manager for the header; a missing auth or
        // permission counts as not.
        superMan = auth != null && auth.getOperationAuth() != null && auth.getOperationAuth().getDelete() == 1;
        topicBodyHeader.setIsSuperMan(superMan);
        topicBodyHeader.bindTopic(topic, null, group, false, rewardInfo, folder, liveManager, -1);
        topicBodyHeader.setPraiseState(topicBody.getIsPraise());
        topicBodyHeader.setPraiseUsers(topic);
        // The body's reply count replaces the running total; later page loads may raise it again.
        allReplyCount = topicBody.getReply_count();
        updateReplyCounts();
        updateBottomBar();
        // Posted rather than run now, so it runs after the current binding on the main thread.
        handler.post(new TopicLiveIdCollector(this, topic));
    }

    /**
     * Overwrites the topic's fields with the body's, its id included; fields the body does not
     * carry, such as group and last reply, keep their values.
     */
    private static void copyBodyToTopic(TopicBody body, Topic topic) {
        topic.setTopicBody(body);
        topic.setId(body.getId());
        topic.setTitle(body.getTitle());
        topic.setContent(body.getText_content());
        topic.setContent_imgs(body.getImg_data());
        topic.setChoice(body.getChoice());
        topic.setTop(body.getTop());
        topic.setType(body.getType());
        topic.setCreate_time(body.getCreate_time());
        topic.setCreaterId(body.getCreaterId());
        topic.setCreaterName(body.getCreaterName());
        topic.setCreaterFacility(body.getCreaterFacility());
        topic.setPhoto(body.getPhoto());
        topic.setIsPraise(body.getIsPraise());
        topic.setPraise_count(body.getPraise_count());
        topic.setReply_count(body.getReply_count());
        topic.setIsRepost(body.getIsRepost());
        topic.setAttachment(body.getAttachment());
        topic.setReadPersonCount(body.getReadPersonCount());
        topic.setShareUrl(body.getShareUrl());
    }

    /** The reply count in the header and on the topic, after replies came or went. */
    final void updateReplyCounts() {
        // The topic is always updated; the header only once a body exists, since before that it
        // has not been bound.
        topic.setReply_count(allReplyCount);
        if (topicBody != null) {
            topicBody.setReply_count(allReplyCount);
            topicBodyHeader.setReplyCount(allReplyCount);
            topicBodyHeader.setPraiseAndReplyVisibility(topicBody.getPraise_count(), allReplyCount);
        }
        updateBottomBar();
    }

    private void updateBottomBar() {
        // Before the body arrives the values come from the topic passed in; zero praises shows no
        // number at all.
        int praiseCount = topicBody == null ? topic.getPraise_count() : topicBody.getPraise_count();
        int isPraise = topicBody == null ? topic.getIsPraise() : topicBody.getIsPraise();
        praiseCountView.setText(praiseCount > 0 ? String.valueOf(praiseCount) : "");
        praiseButton.setSelected(isPraise == 1);
        praiseButton.setText(isPraise == 1 ? "已赞" : "赞");
    }

    /** Praises the topic, or takes the praise back; the list screens hear of it. */
    final void praiseTopic() {
        if (praising || topicBody == null) {
            return;
        }
        // action 0 asks the server to praise and 1 to cancel, chosen from the body's current
        // state.
        int action = topicBody.getIsPraise() == 0 ? 0 : 1;
        // The server call is made and the local state changed at once, without waiting for an
        // answer; praiseReply, by contrast, changes state only after success.
        TopicManager.getInstance().sendTopicAction(activity, topic.getId(), action);
        List<PraiseUser> users = topicBody.getPraise_users();
        if (users == null) {
            users = new ArrayList<PraiseUser>();
            topicBody.setPraise_users(users);
        }
        // Praise: the count goes up by one, e.g. 3 to 4, and the user is put first in the list.
        // The user id is parsed as an int, so a non-numeric id throws NumberFormatException.
        if (action == 0) {
            topicBody.setIsPraise(1);
            topicBody.setPraise_count(topicBody.getPraise_count() + 1);
            PraiseUser user = new PraiseUser();
            user.setUid(Integer.parseInt(currentUser.getId()));
            user.setUname(currentUser.getRealName());
            users.add(0, user);
        } else {
            topicBody.setIsPraise(0);
            // Cancel: the count never drops below 0, and only the first entry with the user's id
            // is removed; a user absent from the list leaves it unchanged.
            topicBody.setPraise_count(Math.max(0, topicBody.getPraise_count() - 1));
            for (int i = 0; i < users.size(); i++) {
                if (String.valueOf(users.get(i).getUid()).equals(currentUser.getId())) {
                    users.remove(i);
                    break;
                }
            }
        }
        topic.setIsPraise(topicBody.getIsPraise());
        topic.setPraise_count(topicBody.getPraise_count());
        topicBodyHeader.setPraiseState(topicBody.getIsPraise());
        topicBodyHeader.setPraiseUsers(topic);
        // updateReplyCounts also refreshes the header's praise-and-reply visibility and the bottom
        // bar.
        topicChanged = true;
        updateReplyCounts();
        // Observers of GroupDataManager learn the new praise state, with NotifyFrom marking where
        // it came from.
        GroupDataManager.getInstance().notifyPraised(topic, NotifyFrom.TOPICBODY);
    }

    final void shareTopic() {
        if (topicBody == null) {
            return;
        }
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(1);
        sourceData.setTopic(topic);
        sourceData.setGroup(group);
        ForwardHelper.forward(activity, sourceData);
    }

    /** Deletes the topic; the screen closes once the server has done it. */
    final void deleteTopic() {
        TopicManager.getInstance().deleteTopic(activity, group, topic, new TopicManager.TopicCallback() {
            @Override
            public void onLoadStart(Topic t) {
                loadingView2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadComplete(Topic t, com.fanzhou.loader.Result result) {
                loadingView2.setVisibility(View.GONE);
                // Status 1 is success: the flags that callers read are set, then the screen
                // closes.
                if (result != null && result.getStatus() == 1) {
                    topicDeleted = true;
                    // Marks the deletion as made from search when the screen was opened from
                    // there.
                    deletedFromSearch = from == FROM_SEARCH;
                    activity.onBackPressed();
                } else {
                    ToastUtils.showText(activity, result == null || StringUtils.isEmpty(result.getMessage())
                            ? "删除失败" : result.getMessage());
                }
            }
        });
    }

    /** Opens the reply editor: for the topic, for a reply (parent), or on a reply of one's own (edit). */
    final void openReplyEditor(TopicReply parent, TopicReply edit, int inputType) {
        // Nothing opens before the body loads, because the editor is handed the full topic.
        if (topicBody == null) {
            return;
        }
        // Kept for onReplyPosted, which uses them to place the returned reply and then clears
        // them.
        parentReply = parent;
        editReply = edit;
        Bundle args = new Bundle();
        args.putParcelable("topic", topic);
        args.putParcelable("group", group);
        args.putParcelable("parentReply", parent);
        args.putParcelable("editReply", edit);
        // replyImageWidth is set by loadReplies, so it is 0 if no page has been asked for yet.
        args.putInt("resultImageWidth", replyImageWidth);
        args.putInt("inputType", inputType);
        Intent intent = new Intent(activity, TopicReplyEditorActivity.class);
        intent.putExtra("args", args);
        startActivityForResult(intent, REQUEST_EDIT_REPLY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so a move, login or friend request counts only when the
        // other screen reports success.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_EDIT_REPLY && data != null) {
            TopicReply reply = data.getParcelableExtra("reply");
            if (reply != null) {
                onReplyPosted(reply);
            }
        } else if (requestCode == REQUEST_MOVE_TOPIC) {
            // Only the flag is set here; getMoveList and isFulash report it to callers.
            folderChanged = true;
        } else if (requestCode == REQUEST_SEARCH_TOPIC && data != null) {
            // The editor answers with the saved topic; the topic search (same request code) with args/isUpdate.
            Bundle args = data.getBundleExtra("args");
            if (args != null && args.getBoolean("isUpdate") || data.getParcelableExtra("topic") != null) {
                topicChanged = true;
                loadTopicBody();
            }
        } else if (requestCode == REQUEST_VALIDATE_FRIEND) {
            // The friend state of reply authors may have changed, so the rows are redrawn.
            replyListAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_LOGIN) {
            loadTopicBody();
        }
    }

    /** A reply just posted (or edited) takes its place in the list. */
    private void onReplyPosted(TopicReply reply) {
        // Any posted or edited reply marks the topic as changed for the caller.
        topicChanged = true;
        // An edit replaces the reply with the same id wherever it sits: a top-level match ends the
        // search at once, a sub-reply match ends it through replaced. The count does not change.
        if (editReply != null) {
            boolean replaced = false;
            for (int i = 0; i < replies.size() && !replaced; i++) {
                if (replies.get(i).getId() == editReply.getId()) {
                    replies.set(i, reply);
                    break;
                }
                List<TopicReply> children = replies.get(i).getSecond_data();
                for (int j = 0; children != null && j < children.size(); j++) {
                    if (children.get(j).getId() == editReply.getId()) {
                        children.set(j, reply);
                        replaced = true;
                        break;
                    }
                }
            }
        } else if (parentReply != null) {
            for (TopicReply r : replies) { // an answer to an answer goes under the top-level reply that holds it
                if (r.getSecond_data() != null && r.getSecond_data().contains(parentReply)) {
                    parentReply = r;
                }
            }
            // If parentReply is already top-level the loop above leaves it unchanged; contains
            // compares with equals.
            List<TopicReply> children = parentReply.getSecond_data();
            if (children == null) {
                children = new ArrayList<TopicReply>();
                parentReply.setSecond_data(children);
            }
            children.add(reply);
        } else {
            // A new top-level reply goes where its order puts the newest: first when descending,
            // last when ascending.
            if (defaultOrder == REPLY_ORDER_DESC) {
                replies.add(0, reply);
            } else {
                replies.add(reply);
            }
            allReplyCount++;
            // With no more pages to fetch, the footer shows the end text, replacing a text such as
            // the one for an empty list.
            if (!replyFooterView.canLoadMore()) {
                replyFooterView.setText("没有更多了");
            }
        }
        // The topic's last reply is set from the returned reply in all three paths.
        LastReply lastReply = new LastReply();
        lastReply.setReplyId(reply.getId());
        lastReply.setUid(reply.getCreater_id());
        lastReply.setName(reply.getCreater_name());
        lastReply.setContent(reply.getContent());
        lastReply.setTime(reply.getCreate_time());
        topic.setLastReply(lastReply);
        // Cleared so the next editor result is not taken as an edit or an answer to a reply.
        editReply = null;
        parentReply = null;
        replyListAdapter.notifyDataSetChanged();
        updateReplyCounts();
    }

    final void deleteReply(final TopicReply reply) {
        // The delete request uses its own loader id so it cannot collide with a praise or page
        // load running at the same time.
        loaderManager.destroyLoader(LOADER_DELETE_REPLY);
        Bundle args = new Bundle();
        args.putString("apiUrl", UrlBuilder.getDeleteReplyUrl(activity, reply.getId()));
        loadingView2.setVisibility(View.VISIBLE);
        loaderManager.initLoader(LOADER_DELETE_REPLY, args, new OperationCallback(LOADER_DELETE_REPLY) {
            @Override
            void onSuccess(TData<String> result) {
                // remove compares with equals; a top-level removal lowers the count, never below
                // 0, while a sub-reply is removed from the first reply holding it and leaves the
                // count.
                if (!replies.remove(reply)) {
                    for (TopicReply r : replies) {
                        if (r.getSecond_data() != null && r.getSecond_data().remove(reply)) {
                            break;
                        }
                    }
                } else {
                    allReplyCount = Math.max(0, allReplyCount - 1);
                }
                topicChanged = true;
                replyListAdapter.notifyDataSetChanged();
                updateReplyCounts();
            }
        });
    }

    final void praiseReply(final TopicReply reply) {
        // The direction is fixed from the reply's state when tapped; the reply itself changes only
        // when the server confirms.
        final boolean praise = reply.getIsPraise() == 0;
        loaderManager.destroyLoader(LOADER_PRAISE_REPLY);
        Bundle args = new Bundle();
        args.putString("apiUrl", praise ? UrlBuilder.getPraiseReplyUrl(activity, "" + reply.getId())
                : UrlBuilder.getCancelPraiseReplyUrl(activity, "" + reply.getId()));
        loaderManager.initLoader(LOADER_PRAISE_REPLY, args, new OperationCallback(LOADER_PRAISE_REPLY) {
            @Override
            void onSuccess(TData<String> result) {
                reply.setIsPraise(praise ? 1 : 0);
                // e.g. 0 praises and a praise gives 1; a cancel from 0 stays at 0.
                reply.setPraiseCount(Math.max(0, reply.getPraiseCount() + (praise ? 1 : -1)));
                replyListAdapter.notifyDataSetChanged();
            }
        });
    }

    final void openUserInfo(String uid) {
        Intent intent = new Intent(activity, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    final void openValidateFriend(String uid) {
        Intent intent = new Intent(activity, ValidateFriendActivity.class);
        intent.putExtra("friendid", uid);
        intent.putExtra("removeFriend", false);
        startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
    }

    /** A long press on a reply of one's own edits it. */
    @Override
    public void onItemLongClick(TopicReply reply) {
        // Only the author may edit: ids are compared as strings, the reply's int creator id turned
        // into text.
        if (reply != null && currentUser != null && currentUser.getId().equals("" + reply.getCreater_id())) {
            openReplyEditor(reply.getReplyTo(), reply, 0);
        }
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    public Topic getTopic() {
        return topic;
    }

    public boolean isDeleted() {
        return topicDeleted;
    }

    public boolean isUpdate() {
        return topicChanged;
    }

    public boolean isStrik() {
        return topSettingChanged;
    }

    /** The topics moved to another folder from here. */
    public ArrayList<Topic> getMoveList() {
        // Holds at most the one topic shown, and only after a move returned success.
        ArrayList<Topic> moved = new ArrayList<Topic>();
        if (folderChanged) {
            moved.add(topic);
        }
        return moved;
    }

    public boolean isFulash() {
        return folderChanged;
    }

    public boolean isDeleteTopicOnSearch() {
        return deletedFromSearch;
    }

    /** Redraws the replies when a live course they show changes state. */
    class LiveUpdateListener implements LiveStatusManager.LiveManagerListener {
        @Override
        public void onStatusChanged() {
            // The manager exists from onCreate but the adapter only from onCreateView, so an early
            // status change can find it null.
            if (replyListAdapter != null) {
                replyListAdapter.notifyDataSetChanged();
            }
        }
    }

    /** The topic body: shown in the header; the replies follow (from the asked-for reply on). */
    class TopicBodyCallback implements LoaderManager.LoaderCallbacks<TData<TopicBody>> {
        final TopicBodyFragment outer = TopicBodyFragment.this;

        @Override
        public Loader<TData<TopicBody>> onCreateLoader(int id, Bundle args) {
            return new DepDataLoader<TopicBody>(activity, args, TopicBody.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TData<TopicBody>> loader, TData<TopicBody> result) {
            // Destroyed on delivery so the cached result is not delivered again and the next load
            // starts a fresh request.
            loaderManager.destroyLoader(LOADER_TOPIC_BODY);
            loadingView.setVisibility(View.GONE);
            if (refreshPending) {
                refreshPending = false;
                topicListView.finishRefresh();
            }
            // Result 1 with data is success; anything else, including a null result, takes the
            // failure path.
            if (result != null && result.getResult() == 1 && result.getData() != null) {
                topicBody = result.getData();
                bodyLoaded = true;
                bindHeader();
                handler.post(new TopicLoadRunnable(outer));
                // replyMode from the arguments opens the editor once, on the first successful
                // load; clearing it keeps reloads from opening it again.
                if (replyMode) {
                    replyMode = false;
                    openReplyEditor(null, null, 0);
                }
            } else {
                ToastUtils.showText(activity, result == null || StringUtils.isEmpty(result.getErrorMsg())
                        ? "话题正文加载失败了" : result.getErrorMsg());
                // A failed reload over a shown body keeps the body and only shows the toast; the
                // retry view appears only when nothing is on screen.
                if (topicBody == null) {
                    reloadView.setVisibility(View.VISIBLE);
                    reloadView.setOnClickListener(new ReloadClickListener2(this));
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<TopicBody>> loader) {
        }
    }

    /** The user's permissions on the topic, loaded again: the header's menus follow them. */
    class UserAuthCallback implements LoaderManager.LoaderCallbacks<TData<TopicBody>> {
        final TopicBodyFragment outer = TopicBodyFragment.this;

        @Override
        public Loader<TData<TopicBody>> onCreateLoader(int id, Bundle args) {
            return new DepDataLoader<TopicBody>(activity, args, TopicBody.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TData<TopicBody>> loader, TData<TopicBody> result) {
            loaderManager.destroyLoader(LOADER_USER_AUTH);
            // Needs a body already loaded; only its auth is replaced, and the header is then bound
            // again.
            if (result != null && result.getResult() == 1 && result.getData() != null && topicBody != null) {
                topicBody.setUserAuth(result.getData().getUserAuth());
                bindHeader();
            } else {
                // Any failure here, having no body yet included, shows the retry view.
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setOnClickListener(new TopicActionClickListener(this));
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<TopicBody>> loader) {
        }
    }

    /** The group's name and the user's place in it. */
    class GroupInfoCallback implements LoaderManager.LoaderCallbacks<TData<Group>> {
        final TopicBodyFragment outer = TopicBodyFragment.this;

        @Override
        public Loader<TData<Group>> onCreateLoader(int id, Bundle args) {
            return new DepDataLoader<Group>(activity, args, Group.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TData<Group>> loader, TData<Group> result) {
            loaderManager.destroyLoader(LOADER_GROUP_INFO);
            if (result != null && result.getResult() == 1 && result.getData() != null) {
                // The loaded group replaces the stub built from the arguments and becomes the
                // topic's group.
                group = result.getData();
                topic.setGroup(group);
                if (topicBody != null) {
                    bindHeader();
                }
            } else if (topicBody == null) {
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setOnClickListener(new UpdateClickListener(this));
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<Group>> loader) {
        }
    }

    /** Where the asked-for reply stands: the list opens at its page, the reply in view. */
    class ReplyPositionCallback implements LoaderManager.LoaderCallbacks<TData<ReplyPosition>> {
        final TopicBodyFragment outer = TopicBodyFragment.this;

        @Override
        public Loader<TData<ReplyPosition>> onCreateLoader(int id, Bundle args) {
            return new DepDataLoader<ReplyPosition>(activity, args, ReplyPosition.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TData<ReplyPosition>> loader, TData<ReplyPosition> result) {
            loaderManager.destroyLoader(LOADER_REPLY_POSITION);
            loadingView.setVisibility(View.GONE);
            if (result != null && result.getResult() == 1 && result.getData() != null) {
                // e.g. record 45 with 20 per page gives page 45 / 20 + 1 = 3 and row 45 % 20 = 5;
                // record 19 gives page 1, row 19. scrolledToReply false lets the first page
                // delivered scroll there once.
                replyRecord = result.getData().getRecord();
                pageIndex = replyRecord / REPLY_PAGE_SIZE + 1;
                scrollPosition = replyRecord % REPLY_PAGE_SIZE;
                scrolledToReply = false;
                // The adapter is told which reply is the target so its row can be marked.
                replyAdapter.setSelectedReplyId(targetReplyId);
                // The load-all bar offers a way back to page 1 when the list starts past it.
                loadAllLayout.setVisibility(pageIndex > 1 ? View.VISIBLE : View.GONE);
                replyFooterView.setLoadMoreEnable(true);
                replyFooterView.reset();
            } else {
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setOnClickListener(new RetryClickListener(this));
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<ReplyPosition>> loader) {
        }
    }

    /** A page of replies: added to the list; the footer tells whether more remain. */
    class ReplyListCallback implements LoaderManager.LoaderCallbacks<TDataList<TopicReply>> {
        final TopicBodyFragment outer = TopicBodyFragment.this;
        final int page;

        ReplyListCallback(int page) {
            this.page = page;
        }

        @Override
        public Loader<TDataList<TopicReply>> onCreateLoader(int id, Bundle args) {
            return new DataListLoader<TopicReply>(activity, args, TopicReply.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TDataList<TopicReply>> loader, TDataList<TopicReply> result) {
            // Destroyed first so a later loadReplies builds a new loader with its own page.
            loaderManager.destroyLoader(LOADER_REPLY_PAGE);
            replyFooterView.onLoadComplete();
            // On failure the list keeps what it had and the footer offers a retry with the
            // server's message or a default.
            if (result == null || result.getResult() != 1 || result.getData() == null) {
                replyFooterView.showReload(result == null || StringUtils.isEmpty(result.getErrorMsg())
                        ? "加载失败，点击重试" : result.getErrorMsg());
                return;
            }
            TList<TopicReply> data = result.getData();
            // Page 1 replaces the list, and so does the first page delivered at all, which may be
            // a later page after a jump.
            if (page == 1 || !listLoaded) {
                replies.clear();
            }
            listLoaded = true;
            // Index in replies where this page starts, used for the scroll target below.
            int firstOfPage = replies.size();
            if (data.getList() != null) {
                replies.addAll(data.getList());
            }
            replyPageCount = data.getPageCount();
            // During a search the server's total counts only matches, so the topic's count is left
            // alone.
            if (StringUtils.isEmpty(searchKeyword)) {
                // The server total is raised to at least the replies held; e.g. a total of 18 with
                // 21 held gives 21.
                allReplyCount = Math.max(data.getAllCount(), replies.size());
                updateReplyCounts();
            }
            pageIndex = page + 1;
            // Paging ends when this page reaches the page count or comes back empty; e.g. page 3
            // of 3 disables load-more. The end text depends on whether anything is listed and
            // whether this is a search.
            if (page >= replyPageCount || data.getList() == null || data.getList().isEmpty()) {
                replyFooterView.setLoadMoreEnable(false);
                replyFooterView.setText(replies.isEmpty() ? (StringUtils.isEmpty(searchKeyword) ? "暂无评论" : "没有找到相关评论") : "没有更多了");
            } else {
                replyFooterView.setLoadMoreEnable(true);
            }
            replyListAdapter.notifyDataSetChanged();
            handler.post(new RepliesLiveIdCollector(outer, replies));
            // The scroll happens once per jump: the flag is set before posting, and the target is
            // firstOfPage + scrollPosition, e.g. 0 + 5 after the list was cleared for record 45.
            if (!scrolledToReply) {
                scrolledToReply = true;
                handler.post(new ScrollToItemRunnable(this, firstOfPage + scrollPosition));
            }
        }

        @Override
        public void onLoaderReset(Loader<TDataList<TopicReply>> loader) {
        }
    }

    /** A request on the topic or a reply whose answer is only success or an error message. */
    abstract class OperationCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        /**
         * Id to destroy on delivery; it must be the id the subclass was started under.
         */
        private final int loaderId;

        OperationCallback(int loaderId) {
            this.loaderId = loaderId;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            return new DepDataLoader<String>(activity, args, String.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
            loaderManager.destroyLoader(loaderId);
            // The operation spinner is hidden whatever the outcome.
            loadingView2.setVisibility(View.GONE);
            if (result != null && result.getResult() == 1) {
                onSuccess(result);
            } else {
                ToastUtils.showText(activity, result == null || StringUtils.isEmpty(result.getErrorMsg())
                        ? "操作失败" : result.getErrorMsg());
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }

        /**
         * Called only for result 1; on failure a toast is shown and nothing else changes.
         */
        abstract void onSuccess(TData<String> result);
    }

    /** Pinning or unpinning the topic; a failure offers to load the topic again. */
    class TopicAuthCallback implements TopicManager.TopicCallback {
        final TopicBodyFragment outer = TopicBodyFragment.this;

        @Override
        public void onLoadStart(Topic t) {
            loadingView2.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadComplete(Topic t, com.fanzhou.loader.Result result) {
            loadingView2.setVisibility(View.GONE);
            // Success flips the local flag: 0 becomes 1 and any other value 0, since the same call
            // serves pin and unpin; the header is bound again when a body is shown.
            if (result != null && result.getStatus() == 1) {
                topSettingChanged = true;
                int top = topic.getTop() == 0 ? 1 : 0;
                topic.setTop(top);
                if (topicBody != null) {
                    topicBody.setTop(top);
                    bindHeader();
                }
            } else {
                ToastUtils.showText(activity, result == null || StringUtils.isEmpty(result.getMessage())
                        ? "操作失败" : result.getMessage());
                // After a failure the retry view is shown, even over a loaded body.
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setOnClickListener(new RefreshClickListener(this));
            }
        }
    }

    /** The header's actions on the topic. */
    class TopicBodyActionListener implements TopicView.TopicBodyListener {
        final TopicBodyFragment outer = TopicBodyFragment.this;

        @Override
        public void onBeforeAction() {
            // Hides the soft keyboard of whichever view has focus, if any, before the header acts.
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }

        @Override
        public void onContentClick(boolean fromSelf) {
            openReplyEditor(null, null, 0);
        }

        @Override
        public void onDelete() {
            // Deletion is confirmed in a dialog before anything is sent.
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage("确定删除此话题吗？");
            dialog.setNegativeButton("取消", new DismissDialogListener4(this, dialog));
            dialog.setPositiveButton("删除", new ConfirmDialogListener(this));
            dialog.show();
        }

        @Override
        public void onPraise() {
            praiseTopic();
        }

        @Override
        public void onTop() {
            // Pin and unpin make the same call; TopicAuthCallback flips the local flag on success.
            TopicManager.getInstance().topTopic(activity, topic, new TopicAuthCallback());
        }

        @Override
        public void onCancelTop() {
            TopicManager.getInstance().topTopic(activity, topic, new TopicAuthCallback());
        }

        @Override
        public void onShare() {
            shareTopic();
        }

        @Override
        public void onEdit() {
            // The editor is started with REQUEST_SEARCH_TOPIC, so its result reloads the body in
            // onActivityResult.
            Bundle args = new Bundle();
            args.putParcelable("topic", topic);
            args.putParcelable("groupInfo", group);
            args.putParcelable("folder", folder);
            args.putInt("maxW", resultImageWidth);
            Intent intent = new Intent(activity, CreateTopicActivity.class);
            intent.putExtra("args", args);
            startActivityForResult(intent, REQUEST_SEARCH_TOPIC);
        }

        @Override
        public void onLoadAll() {
            // Same as the load-all bar: drops the jump and restarts from page 1.
            loadAllLayout.setVisibility(View.GONE);
            resetLoadMore();
        }

        @Override
        public void onAuthorClick() {
            openUserInfo("" + topic.getCreaterId());
        }

        @Override
        public void onReport() {
            Bundle args = new Bundle();
            args.putString("uid", currentUser.getId());
            args.putString("type", "topic");
            args.putInt("sourceId", topic.getId());
            args.putString("sourceIdstr", "" + topic.getId());
            Intent intent = new Intent(activity, GroupReportActivity.class);
            intent.putExtra("args", args);
            startActivity(intent);
        }

        @Override
        public void onReplyOrderClick() {
            toggleReplyOrder();
        }

        @Override
        public void onAvatarClick() {
            openUserInfo("" + topic.getCreaterId());
        }

        @Override
        public void onMove() {
            Intent intent = new Intent(activity, MoveTopicToFolderActivity.class);
            intent.putExtra("topic", topic);
            intent.putExtra("group", group);
            intent.putExtra("mfolder", folder);
            intent.putParcelableArrayListExtra("folder", folders);
            startActivityForResult(intent, REQUEST_MOVE_TOPIC);
        }
    }

    /** What a reply row does: reply to it, praise it, open its images or author, delete it. */
    class ReplyActions implements TopicReplyAdapter.ReplyCallback {
        @Override
        public void onReplyClick(TopicReply reply) {
            openReplyEditor(reply, null, 0);
        }

        @Override
        public void onReplyImageClick(TopicReply reply, int imgIndex) {
            // Replies without images do nothing; otherwise every image's URL is passed with the
            // tapped index.
            if (reply.getImg_data() == null || reply.getImg_data().isEmpty()) {
                return;
            }
            ArrayList<String> urls = new ArrayList<String>();
            for (TopicImage image : reply.getImg_data()) {
                urls.add(image.getImgUrl());
            }
            TopicImageViewerActivity.start(activity, urls, imgIndex);
        }

        @Override
        public void onRefresh() {
            resetLoadMore();
        }

        @Override
        public void onPraiseClick(TopicReply reply) {
            praiseReply(reply);
        }

        @Override
        public UserFlower getUserFlower(TopicReply reply) {
            // No flowers are shown here: null for every reply.
            return null;
        }

        @Override
        public void onAddFriendClick(TopicReply reply) {
            openValidateFriend("" + reply.getCreater_id());
        }

        @Override
        public void onAtClick(String uid) {
            openUserInfo(uid);
        }

        @Override
        public void onDeleteClick(TopicReply reply) {
            deleteReply(reply);
        }

        @Override
        public void onReplyLongClick(TopicReply reply) {
            onItemLongClick(reply);
        }

        @Override
        public void onAttachmentClick(TopicReply reply, int index) {
        }

        @Override
        public void onSubReplyClick(TopicReply parent, TopicReply reply) {
            // The editor gets the tapped row's parent, and onReplyPosted attaches the result under
            // the top-level reply that holds it.
            openReplyEditor(parent, null, 0);
        }

        @Override
        public void editReply(TopicReply reply, int parentId) {
            openReplyEditor(reply.getReplyTo(), reply, 0);
        }

        @Override
        public void onReplyMenuClick(TopicReply reply) {
            Bundle args = new Bundle();
            args.putString("uid", currentUser.getId());
            args.putString("type", "reply");
            args.putInt("sourceId", reply.getId());
            args.putString("sourceIdstr", "" + reply.getId());
            Intent intent = new Intent(activity, GroupReportActivity.class);
            intent.putExtra("args", args);
            startActivity(intent);
        }
    }

    /**
     * The intent of the topic screen for a topic known by id, in the group known by its id or by
     * its bbsid (either may be null).
     */
    public static Intent buildTopicBodyIntent(Context context, String groupId, String bbsid, String groupName, int topicId) {
        // Both group ids go in unchanged, so onCreate builds the stub group from whichever is set.
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        args.putString("groupBBSId", bbsid);
        args.putString("groupName", groupName);
        args.putInt("topicId", topicId);
        args.putInt("from", FROM_UNKNOWN);
        Intent intent = new Intent(context, TopicBodyActivity.class);
        intent.putExtra("args", args);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void launchTopicBody(Context context, String groupId, String bbsid, String groupName, int topicId) {
        context.startActivity(buildTopicBodyIntent(context, groupId, bbsid, groupName, topicId));
    }

    public static void startTopicBody(Context context, String groupId, String bbsid, String groupName, int topicId) {
        // Same as launchTopicBody.
        launchTopicBody(context, groupId, bbsid, groupName, topicId);
    }
}
