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
    public static final int FROM_UNKNOWN = 0; //未知
    public static final int FROM_LIST = 1; //来自话题列表的点击
    public static final int FROM_GROUP = 2; //来自小组
    public static final int FROM_NOTIFICATION = 3; //来自通知
    public static final int FROM_FOLDER = 4;
    public static final int FROM_CHAT = 5; //对话
    public static final int FROM_SHARE = 6; //来自好友分享
    /**
     * The source types are compared by value only, so the gap before 14 is harmless. New sources
     * need a value not already in this set.
     */
    public static final int FROM_SEARCH = 14; //来自话题搜索
    /**
     * The two reply orders are plain ints, and defaultOrder starts at the ascending order.
     */
    public static final int REPLY_ORDER_ASC = 0;//时间正序
    public static final int REPLY_ORDER_DESC = 1;//时间倒序
    //loader id
    private static final int LOADER_TOPIC_BODY = 1;
    private static final int LOADER_REPLY_PAGE = 2;
    /**
     * Loader ids are keys within this fragment's LoaderManager. Two tasks sharing an id would
     * reuse or restart each other's loader, so every id here must stay unique.
     */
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
    /**
     * The value 14 also appears as FROM_SEARCH, but loader ids and source types are separate
     * namespaces, so this overlap is harmless.
     */
    private static final int LOADER_REWARD_LIST = 14;
    private static final int LOADER_TOP_REPLIES = 15;

    /**
     * This is the number of replies requested per page when paging through replies.
     */
    private static final int REPLY_PAGE_SIZE = 20;

    private static final int MAX_IMAGE_WIDTH = 1080;
    /**
     * This shares the same request-code space as the 0xFFxx codes below and must not equal any of
     * them.
     */
    private static final int REQUEST_RED_PACKET = 2;

    //分页加载
    private int replyPageCount;
    /**
     * Page numbering starts at 1, not 0.
     */
    int pageIndex = 1;
    int scrollPosition;
    private int targetReplyId;
    private int fromType;
    private boolean showFrom;
    int listOffset = -1;
    int allReplyCount;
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
     * Request codes from a support-library fragment must fit in the lower 16 bits, or
     * startActivityForResult throws, so these 0xFFxx values are at the limit of the allowed range.
     * Each must stay distinct from the others, REQUEST_RED_PACKET included, so onActivityResult
     * can tell the results apart.
     */
    private static final int REQUEST_LOGIN = 0xFF01;//登录
    private static final int REQUEST_EDIT_REPLY = 0xFF05;//打开回复输入框
    private static final int REQUEST_VALIDATE_FRIEND = 0xFFA6;//添加好友
    private static final int REQUEST_MOVE_TOPIC = 0xFFA7;
    private static final int REQUEST_SEARCH_TOPIC = 0xFFA8;

    /**
     * The list starts out empty rather than null, so code can iterate or add to it before any page
     * has loaded.
     */
    private List<TopicReply> replies = new ArrayList<TopicReply>();

    public int defaultOrder = REPLY_ORDER_ASC;

    private ArrayList<TopicFolder> folders;
    private boolean pendingRefresh = false;

    private boolean folderChanged = false; //话题被操作后是否有归档操作
    private boolean topicDeleted; //话题是否已被删除
    private boolean topicChanged; //话题是否有改变，如回复数的改变
    private boolean topSettingChanged; //置顶是否有改变，取消置顶或置顶
    private boolean deletedFromSearch; //从搜索中被删除
    private TopicReply editReply;//修改的回复

    /**
     * This collects the topics changed while this page is open. It starts out empty, so a caller
     * reading it after no changes gets an empty list, not null.
     */
    private ArrayList<Topic> refreshedTopics = new ArrayList<Topic>();//改变的话题列表

    private TopicReply parentReply;//回复评论的父评论

    UserInfo currentUser;
    Group group;
    Topic topic;
    private TopicInfo topicInfo;
    TopicBody topicBody;
    private TopicFolder folder;
    private Handler handler;
    Activity activity;
    private LayoutInflater inflater;
    private InputMethodManager inputMethodManager;
    TopicView topicBodeHeaderPlaceholder;
    private ContactManager contactManager;
    /**
     * This is created at construction, so it is non-null even before any reward list has been
     * fetched.
     */
    private RewardUserInfo rewardInfo = new RewardUserInfo();
    private boolean superMan = false; // 是否是管理员
    /**
     * Like replies, this list is created up front, so it is never null before the top replies
     * load.
     */
    private List<TopicReply> topReplies = new ArrayList<>();
    LiveStatusManager liveManager;
    /**
     * This listener is created together with the fragment, so it is ready before liveManager is
     * assigned.
     */
    private LiveUpdateListener liveListener = new LiveUpdateListener();

    private Bundle arguments;
    private LoaderManager loaderManager;

    int from;
    private int replyRecord;
    private String searchKeyword; //搜索关键字
    boolean praising;
    private int replyOrderType;
    TopicReplyOrder replyOrder;
    boolean refreshPending = false;
    private boolean bodyLoaded = false;
    private boolean listLoaded = false;
    private boolean topping;
    private boolean cancelingTop;

    private TopicReplyAdapter replyAdapter;
    private boolean replyMode;
    private FlowerManager2 flowerManager;
    /**
     * The observer is built during field initialization with a reference to this fragment, so it
     * stays tied to this fragment for as long as it is registered.
     */
    GroupDataObserver topicObserver = new PraiseActionCallback(this);

    private boolean scrolledToReply;
    private TopicReplyCacheDao replyCacheDao;
    View loadingView;
    private View loadingView2;
    private View reloadView;

    /**
     * 接受参数的静态构造方法
     */
    public static TopicBodyFragment newInstance(Bundle args) {
        // Arguments are passed through setArguments rather than a constructor because the
        // framework recreates fragments with the no-argument constructor and restores only the
        // saved arguments Bundle.
        TopicBodyFragment fragment = new TopicBodyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The intent of the topic screen for a topic known by id, in the group known by its id or by
     * its bbsid (either may be null).
     */
    public static Intent buildTopicBodyIntent(Context context, String groupId, String bbsid, String groupName, int topicId) {
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        args.putString("groupBBSId", bbsid);
        args.putString("groupName", groupName);
        args.putInt("topicId", topicId);
        args.putInt("from", FROM_UNKNOWN);
        Intent intent = new Intent(context, TopicBodyActivity.class);
        intent.putExtra("args", args);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void launchTopicBody(Context context, String groupId, String bbsid, String groupName, int topicId) {
        context.startActivity(buildTopicBodyIntent(context, groupId, bbsid, groupName, topicId));
    }

    public static void startTopicBody(Context context, String groupId, String bbsid, String groupName, int topicId) {
        launchTopicBody(context, groupId, bbsid, groupName, topicId);
    }
}
