/*
 * Shows one note fetched from the server with its replies listed below it, and handles praising
 * the note or a reply, replying, editing and deleting replies, rewarding, reporting and
 * forwarding. onAttach collects shared managers, the arguments and the signed-in user,
 * onCreateView checks them and builds the views, and onActivityCreated starts loadNote, whose
 * successful result makes setupNoteBody put a NoteBodyView header above a fresh reply adapter.
 * Replies arrive one page at a time through loadReplies and ReplyListLoaderCallback, and the
 * counters replies, replyTotal and recordPosition together decide the next page number and whether
 * more can be loaded. Reply text is written in separate editor activities, and onActivityResult
 * merges their results back into the list, guided by parentReply and editReply. EventBus
 * registration is paired across onResume and onPause, and the praise cache observer across
 * onAttach and onDetach.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.PraiseReplyResult;
import com.elnoren.mobile.group.PraiseTask;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.group.ReplyPosition;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.bean.RewardListUserBean;
import com.elnoren.mobile.group.dao.DraftDao;
import com.elnoren.mobile.group.module.HeaderAdapterWrapper;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.ui.GroupReportActivity;
import com.elnoren.mobile.group.ui.ReplyFooterView;
import com.elnoren.mobile.group.ui.RewardUserListActivity;
import com.elnoren.mobile.group.widget.ReplyPanel;
import com.elnoren.mobile.group.widget.TopicLayout;
import com.elnoren.mobile.group.widget.TopicListView;
import com.elnoren.mobile.live.LiveStatusManager;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteChangeListener;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.NoteInfoLoader;
import com.elnoren.mobile.note.NotePraiseCache;
import com.elnoren.mobile.note.NoteReplyOrder;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.data.NoteBookDao;
import com.elnoren.mobile.note.data.NoteDao;
import com.elnoren.mobile.note.event.NoteInfoHolder;
import com.elnoren.mobile.note.event.NoteInfoWrapper;
import com.elnoren.mobile.note.event.NotePlaceholder;
import com.elnoren.mobile.note.widget.NoteBodyView;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.resource.flower.FlowerManager2;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.util.AppPaths;
import com.fanzhou.AppConfig;
import com.fanzhou.common.ImageItem;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.image.loader.DisplayOptions;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the NoteReplyAdapter listener in setupNoteBody, so the adapter's callbacks
 * reach this fragment only after a note has loaded and the adapter exists.
 */
public class NoteBodyFragment extends BaseFragment2 implements NoteReplyAdapter.Listener {

    public static final int FROM_TYPE_DEFAULT = 3;

    /**
     * Replies requested per page. The same value rounds recordPosition down in loadedReplyCount
     * and turns the shown count into a page number in loadReplies, so changing it changes all
     * three together.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Several of
     * these activities are started on the host activity (getActivity().startActivityForResult)
     * rather than on the fragment, which decides where the result is first delivered.
     */
    private static final int REQUEST_LOGIN = 0xFF01;
    private static final int REQUEST_ALBUM = 0xFF02;
    private static final int REQUEST_CAMERA = 0xFF03;
    private static final int REQUEST_CREATE_NOTE = 0xFF04;
    private static final int REQUEST_VALIDATE_FRIEND = 0xFFA6;

    /**
     * Loader ids. Every loader callback builds a loader only when handed its own id, and each
     * request destroys its id before initLoader so that a new request runs instead of the cached
     * result being delivered again.
     */
    private static final int LOADER_NOTE = 1;

    private static final int LOADER_REPLY_LIST = 2;

    private static final int LOADER_ID_3 = 3;

    private static final int LOADER_ID_4 = 4;

    private static final int LOADER_ID_5 = 5;

    private static final int LOADER_DELETE_REPLY = 6;

    private static final int LOADER_ID_7 = 7;

    private static final int LOADER_ID_8 = 8;

    private static final int LOADER_ID_9 = 9;

    private static final int LOADER_REPLY_POSITION = 12;

    private static final int LOADER_PRAISE_REPLY = 13;

    private static final int LOADER_REWARD_LIST = 14;

    private static final int REQUEST_REPLY_EDITOR = 0xFF05;

    private static final int MAX_IMAGE_WIDTH = 1080;

    private Bundle arguments;
    /**
     * Null until the first successful note load. It is replaced by each later successful load and
     * by an edited note that comes back in onActivityResult, and many methods dereference it
     * without checking.
     */
    NoteInfo noteInfo;
    private String noteId;
    private Handler handler;
    UserInfo currentUser;
    private Button leftButton;
    Button rightButton;
    private Button shareButton;
    private TextView titleView;
    private TextView subtitleView;
    TopicListView replyListView;
    ReplyFooterView replyFooter;
    /**
     * Top-level replies in display order; nested replies sit in each item's second_data list. A
     * new list is created in setupNoteBody, so every successful note load drops the replies that
     * were already shown.
     */
    List<TopicReply> replies;
    private NoteReplyAdapter replyAdapter;
    private View loadingView;
    private View loadingView2;
    private View reloadView;
    private TextView toEditView;
    private TopicLayout topicLayout;
    private RelativeLayout loadAllLayout;
    NoteBodyView noteBodyView;
    /**
     * Total number of top-level replies as reported by the server, taken when a page arrives while
     * replies is empty. Local adds and deletes of top-level replies adjust it by one, and it is
     * compared with replies.size() + loadedReplyCount() to decide whether more pages exist.
     */
    private int replyTotal;
    private InputMethodManager inputMethodManager;
    /**
     * Reply being answered; null means the reply goes to the note itself. It selects the image
     * limit (9 or 3) in takePhoto and pickAlbumImages and where a returned reply is inserted, and
     * it is cleared once the editor returns.
     */
    private TopicReply parentReply;
    private String replyText;
    private DraftDao draftDao;
    private String notebookCid;
    private String notebookName;
    private ContactManager contactsManager;
    private TextView praiseCountView;
    /**
     * Position of the target reply as returned by the reply-position request. Through
     * loadedReplyCount it sets how many leading replies count as skipped, and 0 or 1 means none
     * are.
     */
    private int recordPosition;
    /**
     * Reply to jump to, read from the host activity's intent when the fragment is opened from a
     * reply notice; 0 means there is no target.
     */
    int targetReplyId;
    private int allReplyCount;
    /**
     * Scroll distance passed to ImageDisplayUtil.getListTop, set to seven screen heights in
     * onAttach.
     */
    private int scrollOffset;
    ImageView toTopView;
    private String createrId;
    LiveStatusManager liveManager;
    private Button smileyButton;
    HeaderAdapterWrapper replyAdapterWrapper;
    private FlowerManager2 flowerManager;
    ReplyPanel replyPanel;
    /**
     * Set by PraiseNoteTask before the request and cleared after it, so praiseNote ignores taps
     * while a note praise request is running.
     */
    boolean praiseInProgress;
    int fromType;
    int fromSource;
    private boolean praiseChanged;
    private boolean replyingToReply;
    /**
     * Reply ordering sent with each page request. orders 0 shows the ascending icon and appends
     * new replies at the end; any other value shows the descending icon and inserts new replies at
     * the front.
     */
    private NoteReplyOrder replyOrder;
    private LayoutInflater layoutInflater;
    private DisplayOptions imageLoader;
    private File photoFile;
    private int contentWidth;
    private int resultImageWidth;
    private boolean noteUpdated;
    private boolean replyLoaded;
    /**
     * Reply being edited in the editor; null means the editor is writing a new reply.
     * editReplyPosition stores its index when editing starts.
     */
    private TopicReply editReply;
    private int editReplyPosition;
    private View rootView;
    private boolean editMode;
    private NoteDao noteDao;
    private View bottomBar;
    private TextView replyInput;
    private Button praiseButton;
    private Button shareButtonBottom;
    private Button selectImageButton;
    private TextView imageCountView;
    protected LiveStatusManager chatManager;
    private Activity activity;
    private LoaderManager loaderManager;
    private ArrayList<ImageItem> imageItems = new ArrayList<>();
    private ArrayList<ImageItem> selectedImageItems = new ArrayList<>();
    private boolean replyListLoaded = false;
    private NoteBodyClickHandler clickHandler = new NoteBodyClickHandler();
    private int pageIndex = 1;
    /**
     * Pull-to-refresh state. When a refresh is running, the refresh indicator is ended from the
     * failure paths only once both the note load and the reply load have failed, and the three
     * flags are then reset together.
     */
    boolean refreshing = false;
    private boolean noteLoadFailed = false;
    private boolean replyLoadFailed = false;
    /**
     * When set, the next reply page is requested as page 1 and its result replaces the current
     * list instead of being appended; the flag is cleared as soon as that page arrives.
     */
    boolean replaceReplies = false;
    /**
     * Cached result of ImageDisplayUtil.getListTop; -1 means not yet computed, and
     * refreshReplyList computes it only while it is still -1 or lower.
     */
    int listTop = -1;
    private LiveRefreshCallback liveCallback = new LiveRefreshCallback();
    /**
     * Whether the local database held this note when the view was built. openNoteEditor does
     * nothing unless it is true.
     */
    private boolean noteExists = false;
    /**
     * Receives note changes from NotePraiseCache; registered in onAttach and unregistered in
     * onDetach so the cache drops it once the fragment is detached.
     */
    NoteChangeListener noteObserver = new NoteChangeObserver(this);

    /**
     * Bundle keys read later include noteId (required), notebookCid, notebookName, createrId, the
     * from-type key, from and edit.
     */
    public static NoteBodyFragment newInstance(Bundle args) {
        NoteBodyFragment fragment = new NoteBodyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before onCreateView, so everything onCreateView relies on (arguments, currentUser,
     * handler, noteDao and the loader manager) is captured here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        chatManager = LiveStatusManager.getInstance(activity);
        noteDao = NoteDao.getInstance(activity);
        loaderManager = getLoaderManager();
        contactsManager = new ContactManager(activity);
        handler = new Handler();
        arguments = getArguments();
        currentUser = LoginManager.getInstance(activity).getCurrentUser();
        inputMethodManager = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        layoutInflater = LayoutInflater.from(activity);

        // Paired with unregisterObserver in onDetach, so it happens once per attach.
        NotePraiseCache.getInstance().registerObserver(noteObserver);

        // Seven screen heights; on a 1920 px tall screen scrollOffset becomes 1920 * 7 = 13440.
        int screenHeight = DensityUtils.getScreenHeight(activity);
        scrollOffset = screenHeight * 7;

        // RGB_565 decodes images at two bytes per pixel instead of the four of ARGB_8888, at the
        // cost of the alpha channel.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        imageLoader = new DisplayOptions.DisplayOptionsBuilder()
                .setDecodingOptions(options)
                .build();
        // Drafts are kept per signed-in user; restoreDraft reads the entry stored under "note_"
        // followed by the note id.
        draftDao = DraftDao.getInstance(
                activity, LoginManager.getInstance(activity).getUid());
        // liveCallback refreshes the reply list whenever the live status changes.
        liveManager = new LiveStatusManager(activity, liveCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        chatManager.startPollingNow();
        // onCreateView can return no view (missing container, login or note id), and restoreDraft
        // touches views, so it runs only when a view exists.
        if (getView() != null) {
            restoreDraft();
        }
        // Registration here and unregistration in onPause keep the subscriber active only while
        // the fragment is in the foreground.
        EventBus.getDefault().register(this);
        // Reward names are reloaded on every resume; loadRewardList returns at once when no note
        // has loaded yet.
        if (AppConfig.REWARD_ENABLED) {
            loadRewardList();
        }
        liveManager.resumeListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        chatManager.stopPolling();
        EventBus.getDefault().unregister(this);
        liveManager.pauseListening();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null here makes getView() null, which onActivityCreated and onResume check so
        // that loading and draft restore are skipped.
        if (container == null) {
            return null;
        }
        // A missing signed-in user, missing arguments or an empty noteId each show a toast, leave
        // through the activity's back handling and produce no view.
        if (currentUser == null) {
            Toast.makeText(activity, "您还没有登录", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        }
        if (arguments == null) {
            Toast.makeText(activity, "获取笔记正文失败", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        }
        noteId = arguments.getString("noteId");
        notebookCid = arguments.getString("notebookCid");
        notebookName = arguments.getString("notebookName");
        createrId = arguments.getString("createrId");
        fromType = arguments.getInt(CommonConstants.KEY_FROM_TYPE, 0);
        fromSource = arguments.getInt(
                "from",
                0);
        editMode = arguments.getBoolean("edit", false);
        if (StringUtils.isEmpty(noteId)) {
            Toast.makeText(activity, "获取笔记正文失败", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        }
        // Checked once when the view is built; a note saved locally later in this fragment's life
        // does not change it.
        noteExists = NoteDao.getInstance(activity).getNoteByCid(noteId) != null;

        // The reply order starts at 0; reverseReplyOrder toggles it between 0 and 1 afterwards.
        replyOrder = new NoteReplyOrder();
        replyOrder.setCid(noteId);
        replyOrder.setType(0);
        replyOrder.setOrders(0);

        rootView = inflater.inflate(
                com.elnoren.mobile.jiaxingshilib.R.layout.fragment_note_body,
                container,
                false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        toTopView = (ImageView) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.to_top);
        toTopView.setOnClickListener(new ToTopClickListener(this));
        topicLayout = (TopicLayout) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.myLayout);
        leftButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(clickHandler);
        titleView = (TextView) rootView.findViewById(io.vov.vitamio.R.id.tvTitle);
        subtitleView = (TextView) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvTitle2);
        titleView.setText("笔记");
        rightButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_topic_reply_order_asc),
                null,
                null,
                null);
        shareButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnRight2);
        shareButton.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(com.elnoren.mobile.jiaxingshilib.R.drawable.group_shared),
                null,
                null,
                null);
        shareButton.setOnClickListener(new ShareButtonListener(this));
        shareButton.setVisibility(View.VISIBLE);
        // The top-right order button starts hidden, disabled and not clickable; refreshReplyList
        // makes it clickable once replies exist, and reverseReplyOrder disables it while it
        // reorders.
        rightButton.setOnClickListener(new ReplyOrderClickListener(this));
        rightButton.setEnabled(false);
        rightButton.setClickable(false);
        rightButton.setVisibility(View.GONE);
        bottomBar = rootView.findViewById(com.fanzhou.core.R.id.bottomBar);
        this.replyInput = (TextView) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.etReplyText);
        replyInput.setHint("回复笔记");
        this.praiseCountView = (TextView) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tv_praise_count);
        this.shareButtonBottom = (Button) rootView.findViewById(com.fanzhou.bookstore.R.id.btnShare);
        this.praiseButton = (Button) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btnPraise);
        shareButtonBottom.setVisibility(View.GONE);
        replyInput.setOnClickListener(clickHandler);
        praiseButton.setOnClickListener(clickHandler);
        shareButtonBottom.setOnClickListener(clickHandler);
        this.replyListView = (TopicListView) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.lvTopic);
        this.replyFooter = new ReplyFooterView(activity);
        replyFooter.setTopicReplyListFooterListener(new ReplyFooterListener(this));
        replyListView.setOnScrollListener(new ListScrollListener(this));
        this.replyListView.enableRefresh();
        replyListView.setOnRefreshListener(new RefreshListener(this));
        // With the no-reply from-type the footer is never added, matching loadReplies, which then
        // requests nothing.
        if (fromType != CommonConstants.FROM_NO_REPLY) {
            this.replyListView.addFooterView(replyFooter);
        }
        this.loadingView = rootView.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        this.loadingView.setVisibility(View.GONE);
        loadingView2 = rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.viewLoading2);
        loadingView2.setVisibility(View.GONE);
        this.reloadView = rootView.findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(clickHandler);
        this.toEditView = (TextView) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tv_to_edit);
        this.imageCountView = (TextView) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvImageCount);
        if (fromType == CommonConstants.FROM_NO_REPLY) {
        }
        // The target reply id comes from the host activity's intent extra "replyId", not from the
        // fragment arguments.
        if (fromSource == CommonConstants.FROM_REPLY_NOTICE) {
            targetReplyId = activity.getIntent().getIntExtra("replyId", 0);
            replyOrder.setOrders(0);
        }
        this.selectImageButton = (Button) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btnSelectImage);
        selectImageButton.setOnClickListener(clickHandler);
        loadAllLayout = (RelativeLayout) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.rlLoadAll);
        loadAllLayout.setOnClickListener(clickHandler);
        smileyButton = (Button) bottomBar.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btn_smilies);
        smileyButton.setVisibility(View.VISIBLE);
        // A second NoteBodyClickHandler instance is used here; the class has no fields, so it
        // behaves exactly like clickHandler.
        smileyButton.setOnClickListener(new NoteBodyClickHandler());
    }

    /**
     * Skips loading when onCreateView produced no view, since loadNote and setupTitle both use
     * views.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() == null) {
            return;
        }
        loadNote();
        setupTitle();
    }

    /**
     * Does nothing until a note has loaded; otherwise the loaded NoteInfo is wrapped in a
     * SourceData and handed to ForwardHelper.
     */
    final void forwardNote() {
        if (noteInfo != null) {
            SourceData sourceData = new SourceData();
            sourceData.setSourceType(2);
            sourceData.setNoteInfo(noteInfo);
            ForwardHelper.forward(activity, sourceData);
        }
    }

    /**
     * Chooses between the local editor and a network load. A local note whose edit status is 3, or
     * offline mode, opens the editor at position -1 (and openNoteEditor still needs noteExists);
     * otherwise the note is requested from the server.
     */
    final void loadNote() {
        Note note = noteDao.getNoteByCid(noteId);
        if (note != null && note.getEditStatus() == 3) {
            openNoteEditor(-1, note);
        } else if (LoginManager.getInstance(activity).isOfflineMode()) {
            openNoteEditor(-1, note);
        } else {
            // Destroying first makes initLoader start a new request rather than re-deliver an
            // earlier result.
            loaderManager.destroyLoader(LOADER_NOTE);
            // Content width is the screen width minus 24 dp; on a 1080 px wide screen at density 3
            // that is 1080 - 72 = 1008 px, sent in the URL.
            contentWidth = DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 24.0F);
            String url = UrlBuilder.getNoteUrl(getActivity(), noteId, contentWidth);
            Bundle args = new Bundle();
            args.putString("url", url);
            this.reloadView.setVisibility(View.GONE);
            // The centre loading view is skipped during pull-to-refresh.
            if (!refreshing) {
                loadingView.setVisibility(View.VISIBLE);
            }
            loaderManager.initLoader(LOADER_NOTE, args, new NoteLoaderCallback());
        }
    }

    /**
     * Requests the next page of top-level replies unless the from-type is the no-reply one, in
     * which case nothing is requested.
     */
    final void loadReplies() {
        if (fromType != CommonConstants.FROM_NO_REPLY) {
            loaderManager.destroyLoader(LOADER_REPLY_LIST);
            // Page numbers start at 1 and count replies already shown plus any skipped before a
            // jump position. For example, 20 shown and 0 skipped gives (20 + 0) / 20 + 1 = page 2.
            // A refresh (replaceReplies) starts again from the first page.
            int page = replaceReplies ? 1 : (replies.size() + loadedReplyCount()) / PAGE_SIZE + 1;
            // Image width for replies is the screen width minus 70 dp; on a 1080 px screen at
            // density 3 that is 1080 - 210 = 870 px. It is stored for the reply editor as well.
            resultImageWidth = DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 70.0F);
            String url = UrlBuilder.getReplyListUrl(getActivity(), noteId, page, PAGE_SIZE, replyOrder.getOrders(), resultImageWidth);
            Bundle args = new Bundle();
            args.putString("url", url);
            loaderManager.initLoader(LOADER_REPLY_LIST, args, new ReplyListLoaderCallback(page));
        }
    }

    /**
     * Sends praise when the note is not praised (isPraise 0) and cancel-praise otherwise;
     * PraiseNoteTask flips the local state only after the server answers with result 1. Needs
     * noteInfo to be loaded.
     */
    private void praiseNote() {
        if (!praiseInProgress) {
            String praiseUrl;
            if (noteInfo.getIsPraise() == 0) {
                praiseUrl = UrlBuilder.getPraiseNoteUrl(getActivity(), noteId);
            } else {
                praiseUrl = UrlBuilder.getCancelPraiseNoteUrl(getActivity(), noteId);
            }
            PraiseTask praiseTask = new PraiseTask(getActivity());
            praiseTask.setTaskListener(new PraiseNoteTask());
            praiseTask.execute(new String[]{praiseUrl});
        }

    }

    /**
     * Starts a reply to the given reply. If a reply edit was in progress, its editing state and
     * text are dropped first, so the editor opens for a new reply and not the edited one.
     */
    final void replyTo(TopicReply reply) {
        parentReply = reply;
        replyInput.setHint("回复 " + reply.getCreater_name());
        if (replyingToReply) {
            setReplyingToReply(false);
            replyText = null;
            editReply = null;
            editReplyPosition = -1;
        }
        replyText = null;
        openReplyEditor();
    }

    private void setReplyingToReply(boolean flag) {
        replyingToReply = flag;
    }

    @Override
    public void onReplyClick(TopicReply reply) {
    }

    /**
     * Takes the id from the loaded note when there is one, then opens the locally stored copy in
     * the editor at the given content position.
     */
    private void editNoteAt(int pos) {
        if (noteInfo != null) {
            noteId = noteInfo.getCid();
        }
        Note note = noteDao.getNoteByCid(noteId);
        openNoteEditor(pos, note);
    }

    /**
     * Opens CreateNoteActivity in edit mode only when the note was found locally at view creation;
     * when it returns, onActivityResult finishes the host activity whatever the result.
     */
    private void openNoteEditor(int pos, Note note) {
        if (noteExists) {
            loadingView2.setVisibility(View.VISIBLE);
            Intent intent = new Intent(getActivity(), CreateNoteActivity.class);
            intent.putExtra("editMode", true);
            intent.putExtra("editPos", pos);
            intent.putExtra("note", note);
            startActivityForResult(intent, REQUEST_CREATE_NOTE);
        }
    }

    /**
     * A creator cannot reward their own note and only gets a toast. Otherwise a web page is opened
     * with form data in which category is "9", sid the note id, inUid the creator id and res the
     * JSON of a RedPaperParam describing the note.
     */
    private void rewardNote() {
        String localUid = UrlBuilder.getUid(activity);
        if (noteInfo.getCreaterId().equals(localUid)) {
            ToastUtils.show(activity, com.elnoren.mobile.jiaxingshilib.R.string.note_reward_toast);
        } else {
            WebViewerParams webViewerParams = new WebViewerParams();
            webViewerParams.setUrl(UrlBuilder.getRewardUrl());
            webViewerParams.setTitle(getString(com.elnoren.mobile.jiaxingshilib.R.string.common_reward));
            RedPaperParam param = new RedPaperParam();
            param.setStype("4");
            param.setSid(noteInfo.getCid());
            param.setName(noteInfo.getNoteTitle(activity));
            param.setAttachment(ForwardHelper.createAttachment(activity, noteInfo));
            String paramString = JsonHelper.getInstance().toJson(param);
            // With note id N1 and creator 42 this gives "category=9&sid=N1&inUid=42&res=" followed
            // by the JSON; the values are inserted as they are, without URL encoding.
            String postData = String.format("category=%s&sid=%s&inUid=%s&res=%s", "9", noteInfo.getCid(), noteInfo.getCreaterId(), paramString);
            webViewerParams.setPostData(postData);
            webViewerParams.setUseClientTool(1);
            webViewerParams.setCanPull(true);
            Intent intent = new Intent(activity, WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", webViewerParams);
            activity.startActivity(intent);
        }
    }

    private void openRewardUsers(int rewardCount) {
        Intent intent = new Intent(activity, RewardUserListActivity.class);
        intent.putExtra("id", noteId);
        intent.putExtra("rewardCount", rewardCount);
        intent.putExtra("category", "9");
        intent.putExtra("createid", noteInfo.getCreaterId());
        startActivity(intent);
    }

    /**
     * Asks for page 1 with 3 entries only; onRewardListLoaded adds a suffix when the total is
     * above 3. Skipped until a note has loaded.
     */
    private void loadRewardList() {
        if (noteInfo != null) {
            loaderManager.destroyLoader(LOADER_REWARD_LIST);
            String url = UrlBuilder.getRewardListUrl(currentUser.getId(), "9", noteId, 1, 3);
            new RewardListTask().execute(new String[]{url});
        }
    }

    /**
     * Clears the jump state so that loadedReplyCount returns 0, empties the list and asks the
     * footer to load again, which returns paging to the start of the full list and hides both
     * load-all controls.
     */
    private void resetReplies() {
        recordPosition = 0;
        targetReplyId = 0;
        replies.clear();
        replyAdapterWrapper.notifyDataSetChanged();
        replyFooter.setLoadMoreEnable(true);
        replyFooter.loadMore();
        noteBodyView.setReplyOrderEnable(true);
        loadAllLayout.setVisibility(View.GONE);
        noteBodyView.setLoadAllVisibility(View.GONE);
    }

    private void setupNoteBody() {
        // Removes the previous header before a new NoteBodyView is built, so a reload does not
        // stack two note bodies above the replies.
        if (noteBodyView != null && replyAdapterWrapper != null) {
            replyAdapterWrapper.removeHeaderView(noteBodyView);
        }
        noteBodyView = new NoteBodyView(activity);
        noteBodyView.setReplyOrder(replyOrder.getOrders());
        noteBodyView.setNoteBodyListener(new NoteBodyActionListener());
        noteBodyView.setData(noteInfo);
        bottomBar.setVisibility(View.VISIBLE);
        if (noteInfo.getIsPraise() == 0) {
            praiseButton.setCompoundDrawablesWithIntrinsicBounds(getResources()
                    .getDrawable(com.elnoren.mobile.jiaxingshilib.R.drawable.group_unpraise), null, null, null);
        } else {
            praiseButton.setCompoundDrawablesWithIntrinsicBounds(getResources()
                    .getDrawable(com.elnoren.mobile.jiaxingshilib.R.drawable.group_praised), null, null, null);
        }
        setPraiseCount(noteInfo.getPraise_count());
        // A new list and a new adapter are made on every successful note load, so anything paged
        // in before is discarded.
        replies = new ArrayList<TopicReply>();
        replyAdapter = new NoteReplyAdapter(activity, replies, null, noteInfo.getUserAuth(), contactsManager, liveManager);

        replyAdapterWrapper = new HeaderAdapterWrapper(replyAdapter);
        replyAdapterWrapper.addHeaderView(noteBodyView);
        replyListView.setAdapter(replyAdapterWrapper);
        replyAdapter.setListener(this);
        replyAdapter.setActionListener(new ReplyActionListener(this));
        handler.post(new InitRunnable(this));
        // When the fragment was opened with "edit" set, the reply editor opens as soon as the note
        // body is built.
        if (editMode) {
            openReplyEditor();
        }
    }

    private void openReport(String type, int id, String objectId) {
        Intent intent = new Intent(activity, GroupReportActivity.class);
        Bundle args = new Bundle();
        args.putString("uid", currentUser.getId());
        args.putString("type", type);
        args.putInt("sourceId", id);
        args.putString("sourceIdstr", objectId);
        intent.putExtra("args", args);
        startActivity(intent);
    }

    /**
     * Asks the server where targetReplyId sits among the replies; the callback stores that as
     * recordPosition and allReplyCount. Needs noteInfo to be loaded.
     */
    final void loadReplyPosition() {
        loaderManager.destroyLoader(LOADER_REPLY_POSITION);
        reloadView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        String url = UrlBuilder.getReplyPositionUrl(currentUser.getId(), targetReplyId, noteId, noteInfo.getCid());
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(LOADER_REPLY_POSITION, args, new ReplyPositionLoaderCallback());
    }

    /**
     * Re-enables paging and ordering after the reply position has been fetched or has failed.
     */
    final void refreshReplyControls() {
        replyFooter.setLoadMoreEnable(true);
        replyFooter.loadMore();
        noteBodyView.setReplyOrderEnable(true);
    }

    /**
     * The FlowerManager2 is created on first use and reused after that; each call reloads flowers
     * for the creators of the current top-level replies.
     */
    private void updateFlowers() {
        if (flowerManager == null) {
            flowerManager = new FlowerManager2(activity, loaderManager);
            flowerManager.setListener(new FlowerLoadListener(this));
        }
        flowerManager.loadFlowers(collectReplierIds());
    }

    /**
     * Collects only top-level reply creators, as strings and in list order, with duplicates kept;
     * an empty or missing list gives an empty result.
     */
    private List<String> collectReplierIds() {
        List<String> list = new ArrayList<String>();
        if (replies != null) {
            for (TopicReply reply : replies) {
                list.add("" + reply.getCreater_id());
            }
        }
        return list;
    }

    /**
     * Returns null until updateFlowers has created the manager.
     */
    final UserFlower getFlower(int userId) {
        return flowerManager == null ? null : flowerManager.getFlower("" + userId);
    }

    final void openValidateFriend(String friendId, boolean removeFriend) {
        Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
        intent.putExtra("friendid", friendId);
        intent.putExtra("removeFriend", removeFriend);
        getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
    }

    /**
     * Only for notebook-related from-types with a non-blank notebook name: the title shrinks to 13
     * sp, the notebook name is shown in a larger blue subtitle, and for a shared notebook both
     * views become clickable and open the shared note list.
     */
    private void setupTitle() {
        if ((fromType == CommonConstants.FROM_NOTEBOOK || fromType == CommonConstants.FROM_SHARED_NOTEBOOK ||
                fromType == CommonConstants.FROM_NOTEBOOK_FOLDER)
                && !StringUtils.isBlank(notebookName)) {
            if (fromType == CommonConstants.FROM_SHARED_NOTEBOOK) {
                titleView.setOnClickListener(clickHandler);
                subtitleView.setOnClickListener(clickHandler);
            }
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            subtitleView.setTextColor(0xFF0099FF);
            subtitleView.setText(notebookName);
            setNoteBookTitle(notebookCid, createrId);
        }
    }

    private void openShareNoteList(String notebookCid, String notebookName) {
        Intent intent = new Intent(activity, ShareNoteListActivity.class);
        intent.putExtra("noteBookCid", notebookCid);
        intent.putExtra("noteBookName", notebookName);
        startActivity(intent);
    }

    /**
     * The opened-state label and the stored notebook name are used only when the current user
     * created the notebook and it is found locally by notebookCid; every other case shows the
     * generic label.
     */
    private void setNoteBookTitle(String noteBookCid, String creatorId) {
        if (TextUtils.isEmpty(creatorId)) {
            titleView.setText("[笔记]");
        } else {
            if (TextUtils.equals(creatorId, UrlBuilder.getUid(
                    activity)) && !StringUtils.isBlank(notebookCid)) {
                NoteBook noteBook = NoteBookDao.getInstance(activity).findByLocalId(noteBookCid);
                if (noteBook != null) {
                    setOpenedStateTitle(noteBook.getOpenedState());
                    subtitleView.setText(noteBook.getName());
                    return;
                }
            }
            titleView.setText("[笔记]");
        }
    }

    /**
     * Maps opened states 0 to 3 to four different labels; any other value keeps the generic label.
     * Nothing changes outside the notebook-related from-types.
     */
    private void setOpenedStateTitle(int opened) {
        if (fromType == CommonConstants.FROM_NOTEBOOK || fromType == CommonConstants.FROM_SHARED_NOTEBOOK ||
                fromType == CommonConstants.FROM_NOTEBOOK_FOLDER) {
            String title = "[笔记]";
            if (opened == 0) {
                title = "[私有笔记]";
            } else if (opened == 1) {
                title = "[好友共享]";
            } else if (opened == 2) {
                title = "[部分共享]";
            } else if (opened == 3) {
                title = "[公开笔记]";
            }
            titleView.setText(title);
        }
    }

    final void praiseReply(TopicReply reply) {
        // ClickUtils.isFastClick drops taps that come too quickly after the previous one, so a
        // double tap does not send two opposite requests.
        if (!ClickUtils.isFastClick()) {
            final String praiseUrl;
            loaderManager.destroyLoader(LOADER_PRAISE_REPLY);
            loadingView.setVisibility(View.VISIBLE);
            // isPraise 1 sends a cancel request and any other value sends a praise request; the
            // callback flips the same reply once the server answers with result 1.
            if (reply.getIsPraise() == 1) {
                praiseUrl = UrlBuilder.getCancelPraiseReplyUrl(activity, "" + reply.getId());
            } else {
                praiseUrl = UrlBuilder.getPraiseReplyUrl(activity, "" + reply.getId());
            }
            Bundle args = new Bundle();
            args.putString("url", praiseUrl);
            loaderManager.initLoader(LOADER_PRAISE_REPLY, args, new ReplyPraiseLoaderCallback(reply));
        }
    }

    /**
     * Starts a plain background thread running LiveIdCollectTask on the newly arrived page; a null
     * list starts nothing.
     */
    private void preloadReplyImages(List<TopicReply> replies) {
        if (replies != null) {
            new Thread(new LiveIdCollectTask(this, replies)).start();
        }
    }

    /**
     * 刷新回复列表
     */
    public void refreshReplyList() {
        // Paging stops once shown replies plus skipped ones reach the total: with 20 shown, 40
        // skipped and a total of 60, 20 + 40 >= 60 disables load-more and shows the end text, or
        // the no-comments text when nothing is shown.
        replyAdapterWrapper.notifyDataSetChanged();
        if (replies.size() + loadedReplyCount() >= replyTotal) {
            replyFooter.setLoadMoreEnable(false);
            if (replies.size() == 0) {
                replyFooter.setFooterText("");
                replyFooter.setFooterText(
                        getString(com.elnoren.mobile.jiaxingshilib.R.string.something_xuexitong_NoCommentsFound));
            } else {
                replyFooter.setFooterText(
                        getString(com.elnoren.mobile.jiaxingshilib.R.string.topiclist_code_thatall)
                );
            }
        } else {
            replyFooter.setLoadMoreEnable(true);
        }
        updateFlowers();
        // Computed only the first time, while listTop is still -1 or lower.
        if (listTop <= -1) {
            listTop = ImageDisplayUtil.getListTop(replyListView, scrollOffset);
        }
        // The jump to a reply from a notice happens once per fragment: replyListLoaded is set
        // before searching, so later pages never scroll again even when the target was not found.
        if (fromSource == CommonConstants.FROM_REPLY_NOTICE && targetReplyId != 0 &&
                replies.size() > 0 && !replyListLoaded) {
            replyListLoaded = true;
            int pos = findReplyPosition(replies);
            if (pos >= 0) {
                // The scroll is posted 200 ms later and only when the index is below the adapter's
                // item count.
                if (pos < replyListView.getAdapter().getCount()) {
                    handler.postDelayed(new ScrollToPositionTask(this, pos), 200L);
                }
            } else {
                ToastUtils.show(activity, "没有找到该评论");
            }
        }
        // With replies present the order switch is shown and the top-right icon follows the
        // current order; with none, the order switch is hidden, and the praise panel too when
        // nobody has praised.
        if (!replies.isEmpty()) {
            noteBodyView.setReplyOrderVisible(true);
            noteBodyView.setReplyOrder(replyOrder.getOrders());
            if (replyOrder.getOrders() == 0) {
                rightButton.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_topic_reply_order_asc),
                        null,
                        null,
                        null);
            } else {
                rightButton.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_topic_reply_order_desc),
                        null,
                        null,
                        null);
            }
            rightButton.setClickable(true);
        } else {
            noteBodyView.setReplyOrderVisible(false);
            if (noteInfo.getPraise_users() == null || noteInfo.getPraise_users().isEmpty()) {
                noteBodyView.setPraisePanelVisiable(View.GONE);
            }

        }
        // The load-all controls are hidden once the shown replies alone reach the total.
        if (replies.size() >= replyTotal) {
            loadAllLayout.setVisibility(View.GONE);
            noteBodyView.setLoadAllVisibility(View.GONE);
        }
    }

    private void openReplyEditor() {
        openReplyEditorWithType(0);
    }

    /**
     * The editor receives the reply being answered, the reply being edited, the note, the reply
     * image width and an input type: 0 comes from the reply box and plain edits, 1 from the image
     * button and edits with images, 2 from edits with attachments, 3 from the smiley button.
     */
    private void openReplyEditorWithType(int type) {
        Bundle args = new Bundle();
        args.putParcelable("parentReply", parentReply);
        args.putParcelable("editReply", editReply);
        args.putParcelable("noteInfo", noteInfo);
        args.putInt("resultImageWidth", resultImageWidth);
        args.putInt("inputType", type);
        Intent intent = new Intent(activity, NoteReplyEditorActivity.class);
        intent.putExtra("args", args);
        getActivity().startActivityForResult(intent, REQUEST_REPLY_EDITOR);
    }

    /**
     * Limits images to 9 when replying to the note and 3 when replying to a reply, counted from
     * imageItems; at the limit only a toast is shown.
     */
    final void takePhoto() {
        if (parentReply == null) {
            if (imageItems.size() >= 9) {
                ToastUtils.show(activity, "评论最多只能添加9张图片");
                return;
            }
        } else {
            if (imageItems.size() >= 3) {
                ToastUtils.show(activity, "回复评论最多只能添加3张图片");
                return;
            }
        }
        // mkdirs also creates missing parent folders; a failure is not checked here.
        File captureDir = new File(AppPaths.ROOT_DIR, "topicimg");
        if (!captureDir.exists()) {
            captureDir.mkdirs();
        }
        // The file name is the current time in milliseconds, so two captures in the same
        // millisecond would share one file.
        photoFile = new File(
                captureDir,
                System.currentTimeMillis() + ".jpg"
        );
        Intent takePhoto = new Intent("android.media.action.IMAGE_CAPTURE");
        takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        getActivity().startActivityForResult(takePhoto, REQUEST_CAMERA);
    }

    /**
     * Passes a copy of the current selection and the same 9 or 3 limit that takePhoto applies.
     */
    final void pickAlbumImages() {
        Intent move = new Intent(activity, AlbumActivity.class);
        ArrayList<ImageItem> sel = new ArrayList<ImageItem>();
        if (parentReply == null) {
            sel.addAll(imageItems);
            move.putExtra("imgMaxSize", 9);
        } else {
            sel.addAll(imageItems);
            move.putExtra("imgMaxSize", 3);
        }
        move.putExtra("selectedBmp", sel);
        getActivity().startActivityForResult(move, REQUEST_ALBUM);
    }

    public void onEditFinished() {
    }

    public void onStateChanged(boolean flag) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts the final note state so that subscribers can refresh their own copies before the
        // managers are released.
        if (noteInfo != null) {
            EventBus.getDefault().post(new NoteInfoWrapper(noteInfo));
        }
        chatManager.release();
        liveManager.release();
    }

    public NoteInfo getNoteInfo() {
        return noteInfo;
    }

    public boolean isPraiseChanged() {
        return praiseChanged;
    }

    public boolean isNoteUpdated() {
        return noteUpdated;
    }

    public boolean isReplyLoaded() {
        return replyLoaded;
    }

    /**
     * Shows the secondary loading view, which DeleteReplyLoaderCallback hides when the server
     * answers. Any exception while building the request is printed and the request is not sent.
     */
    public void deleteReply(TopicReply reply) {
        try {
            loaderManager.destroyLoader(LOADER_DELETE_REPLY);
            loadingView2.setVisibility(View.VISIBLE);
            String url = UrlBuilder.getDeleteReplyUrl(getActivity(), reply.getId());
            Bundle args = new Bundle();
            args.putString("url", url);
            loaderManager.initLoader(LOADER_DELETE_REPLY, args, new DeleteReplyLoaderCallback(reply));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void openLoginInfo(String uid) {
        Intent intent = new Intent(activity, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        getActivity().startActivityForResult(intent, REQUEST_LOGIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the login screen clears the adapter's waiting-for-login flag.
        if (requestCode == REQUEST_LOGIN) {
            if (replyAdapter != null) {
                replyAdapter.setWaitingForLogin(false);
            }
        } else if (requestCode == 0xFF12) {
            // A successful result carrying a "noteInfo" extra replaces the shown note and sets
            // noteUpdated, which callers read through isNoteUpdated.
            if (resultCode == Activity.RESULT_OK && data != null) {
                noteInfo = data.getParcelableExtra("noteInfo");
                noteBodyView.setData(noteInfo);
                noteUpdated = true;
            }
        } else if (requestCode == REQUEST_REPLY_EDITOR) {
            // A successful editor result is merged as a new reply or as an edit; a cancelled one
            // only clears the reply state.
            if (resultCode == Activity.RESULT_OK) {
                TopicReply userReply = data.getParcelableExtra("reply");
                if (userReply != null) {
                    // editReply null means the result is a new reply.
                    if (editReply == null) {
                        if (parentReply != null) {
                            // find the top-level reply that is, or contains, the replied-to reply
                            for (TopicReply r : replies) {
                                // Looks for parentReply either as a top-level reply or inside
                                // one's nested list. With the parent id 7 nested under top-level
                                // reply 3, matched becomes reply 7, the new reply gets a reply-to
                                // naming 7's author and is appended to 3's nested list; when the
                                // parent is reply 3 itself no reply-to is set.
                                List<TopicReply> secondDataList = r
                                        .getSecond_data();
                                TopicReply matched = r;
                                if (r.getId() != parentReply.getId()
                                        && secondDataList != null) {
                                    for (TopicReply sr : secondDataList) {
                                        if (sr.getId() == parentReply.getId()) {
                                            matched = sr;
                                            break;
                                        }
                                    }
                                }
                                if (matched.getId() == parentReply.getId()) {
                                    if (!matched.equals(r)) {
                                        TopicReply replyTo = new TopicReply();
                                        replyTo.setReplyToUid(parentReply
                                                .getCreater_id());
                                        replyTo.setReplyToName(parentReply
                                                .getCreater_name());
                                        userReply.setReplyTo(replyTo);
                                    }
                                    if (r.getSecond_data() == null) {
                                        r.setSecond_data(new ArrayList<TopicReply>());
                                    }
                                    r.getSecond_data().add(userReply);
                                    break;
                                }
                            }
                        } else {
                            // Order 0 appends at the end and any other order inserts at the front,
                            // so the new reply lands where the current order places the newest
                            // items.
                            if (replyOrder.getOrders() == 0) {
                                replies.add(userReply);
                            } else {
                                replies.add(0, userReply);
                            }
                        }
                        // Only replies to the note change the totals; nested replies leave
                        // replyTotal and the note's reply count unchanged.
                        if (parentReply == null) {
                            replyTotal++;
                            noteInfo.setReply_count(noteInfo.getReply_count() + 1);
                        }
                        replyAdapterWrapper.notifyDataSetChanged();
                        parentReply = null;
                        replyInput.setHint("回复笔记");
                        // Same end-of-list check as refreshReplyList, also resetting the footer
                        // text and the visibility of the order switch and praise panel.
                        if (replies.size() + loadedReplyCount() >= replyTotal) {
                            replyFooter.setLoadMoreEnable(false);
                            if (replies.size() == 0) {
                                replyFooter.setFooterText(
                                        getString(com.elnoren.mobile.jiaxingshilib.R.string.something_xuexitong_NoCommentsFound));
                                noteBodyView.setReplyOrderVisible(false);
                                if (noteInfo.getPraise_users() == null ||
                                        noteInfo.getPraise_users().isEmpty()) {
                                    noteBodyView.setPraisePanelVisiable(View.GONE);
                                }
                            } else {
                                replyFooter.setFooterText(
                                        getString(com.elnoren.mobile.jiaxingshilib.R.string.topiclist_code_thatall));
                                noteBodyView.setPraisePanelVisiable(View.VISIBLE);
                                noteBodyView.setReplyOrderVisible(true);
                            }
                        } else {
                            replyFooter.setLoadMoreEnable(true);
                        }
                    } else {
                        // An edit copies content, images, update text and mentions onto the
                        // existing reply; attachments are replaced only when the result carries at
                        // least one, so an edit without attachments keeps the old ones.
                        editReply.setContent(userReply.getContent());
                        editReply.setImg_data(userReply.getImg_data());
                        editReply.setUpdateText(userReply.getUpdateText());
                        editReply.setAtTo(userReply.getAtTo());
                        if (userReply.getAttachment() != null &&
                                userReply.getAttachment().size() > 0) {
                            editReply.setAttachment(userReply.getAttachment());
                        }
                        replyAdapterWrapper.notifyDataSetChanged();
                        replyInput.setHint("回复笔记");
                        editReply = null;
                        parentReply = null;
                    }
                    updateFlowers();
                }
            } else {
                // Cancelling the editor drops both the reply being answered and the reply being
                // edited.
                replyInput.setHint("回复笔记");
                editReply = null;
                parentReply = null;
            }
        } else if (requestCode == REQUEST_VALIDATE_FRIEND) {
            if (resultCode == Activity.RESULT_OK) {
                replyAdapterWrapper.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_CREATE_NOTE) {
            // Whatever the result of the note editor, the host activity is finished.
            activity.finish();
        }
    }

    /**
     * Shows a saved reply draft as the input hint (the box keeps no text) and the number of saved
     * draft images. Images are counted from a JSON string list, skipping empty entries: ["a", "",
     * "b"] shows 2. A parse error is printed and counts as 0; no draft resets the hint and hides
     * the count.
     */
    private void restoreDraft() {
        String didKey = "note_" + noteId;
        Map<String, String> dids = draftDao.getDraft(didKey);
        if (dids != null) {
            String replyContent = dids.get("replyContent");
            if (StringUtils.isBlank(replyContent)) {
                replyInput.setHint("回复笔记");
            } else {
                replyInput.setHint(replyContent);
            }
            String imageJson = dids.get("images");
            int imageCount = 0;
            if (!StringUtils.isEmpty(imageJson)) {
                try {
                    List<String> imageList = (List<String>) JsonHelper.getInstance().fromJson(
                            imageJson,
                            new StringListTypeToken(this).getType()
                    );
                    if (imageList != null && !imageList.isEmpty()) {
                        for (String imgUrl : imageList) {
                            if (!StringUtils.isEmpty(imgUrl)) {
                                imageCount++;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (imageCount > 0) {
                imageCountView.setText("" + imageCount);
                imageCountView.setVisibility(View.VISIBLE);
            } else {
                imageCountView.setVisibility(View.GONE);
                imageCountView.setText("");
            }
        } else {
            replyInput.setHint("回复笔记");
            imageCountView.setVisibility(View.GONE);
            imageCountView.setText("");
        }
    }

    /**
     * Flips the order between 0 and 1 and updates both order controls. When every reply is already
     * loaded, the list is reversed in place; otherwise it is emptied and reloaded from the server
     * in the new order.
     */
    final synchronized void reverseReplyOrder() {
        noteBodyView.setReplyOrderEnable(false);
        rightButton.setEnabled(false);
        replyOrder.setOrders(replyOrder.getOrders() != 0 ? 0 : 1);
        noteBodyView.setReplyOrder(replyOrder.getOrders());
        if (replyOrder.getOrders() == 0) {
            rightButton.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_topic_reply_order_asc),
                    null,
                    null,
                    null);
        } else {
            rightButton.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_topic_reply_order_desc),
                    null,
                    null,
                    null);
        }
        // all replies are loaded: reverse locally, otherwise reload in the new order
        if (replies != null && !replies.isEmpty() && replies.size() + loadedReplyCount() == replyTotal) {
            // Example: 15 replies shown of 15 with nothing skipped gives 15 + 0 == 15, so no
            // request is needed.
            Collections.reverse(replies);
            replyAdapterWrapper.notifyDataSetChanged();
            noteBodyView.setReplyOrderEnable(true);
            rightButton.setEnabled(true);
        } else {
            // replyTotal is zeroed so that the next page, arriving into an empty list, sets it
            // again from the server.
            replies.clear();
            replyTotal = 0;
            replyAdapterWrapper.notifyDataSetChanged();
            replyFooter.setLoadMoreEnable(true);
            replyFooter.loadMore();
            noteBodyView.setReplyOrderEnable(true);
            rightButton.setEnabled(true);
        }
    }

    /**
     * Marks reply editing, stores the reply and its position, and picks the editor type from the
     * content: images give 1, otherwise attachments give 2, otherwise 0.
     */
    final void editReply(TopicReply reply, int pos) {
        setReplyingToReply(true);
        editReply = reply;
        editReplyPosition = pos;
        List<TopicImage> images = reply.getImg_data();
        if (images != null && images.size() > 0) {
            openReplyEditorWithType(1);
        } else {
            if (reply.getAttachment() != null && !reply.getAttachment().isEmpty()) {
                openReplyEditorWithType(2);
            } else {
                openReplyEditorWithType(0);
            }
        }
    }

    private void showReplyPanel() {
        if (replyPanel == null) {
            replyPanel = new ReplyPanel(getActivity());
            replyPanel.setListener(new ReplyPanelListener(this));
        }
        replyPanel.show(rootView, true);
    }

    /**
     * Runs ScrollRunnable after a 210 ms delay.
     */
    final void scheduleRefresh() {
        handler.postDelayed(new ScrollRunnable(this), 210L);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        NotePraiseCache.getInstance().unregisterObserver(noteObserver);
    }

    /**
     * Returns the index of the top-level reply that is, or contains in its nested list,
     * targetReplyId; -1 when none matches. With target 9 nested under the third top-level reply,
     * the result is 2.
     */
    private int findReplyPosition(List<TopicReply> data) {
        for (int i = 0; i < data.size(); i++) {
            TopicReply reply = data.get(i);
            if (reply.getId() == this.targetReplyId) {
                return i;
            }
            List<TopicReply> secondDataList = reply.getSecond_data();
            for (int j = 0; secondDataList != null && j < secondDataList.size(); j++) {
                TopicReply topicReply = secondDataList.get(j);
                if (topicReply.getId() == this.targetReplyId) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int computeLoadOffset() {

        int offSet = 0;

        if (replyOrder.getOrders() == 0) {
            if (recordPosition - 1 > 0) {
                offSet = ((recordPosition - 1) / PAGE_SIZE) * PAGE_SIZE;
            }
        } else {
            if (recordPosition + 1 <= allReplyCount) {
                offSet = ((allReplyCount - recordPosition + 1) / PAGE_SIZE) * PAGE_SIZE;
            }
        }
        return offSet;
    }

    /**
     * Replies before the target's page that are not loaded. recordPosition 45 gives ((45 - 1) /
     * 20) * 20 = 40; recordPosition 21 gives 20; 20 or below gives 0, as do 0 and 1.
     */
    private int loadedReplyCount() {
        return recordPosition - 1 <= 0 ? 0 : ((recordPosition - 1) / PAGE_SIZE) * PAGE_SIZE;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Subscribe
    public void openLive(LiveEndEvent event) {
    }

    public void onItemSelected(String id) {
        onItemSelected(id, false);
    }

    public void onItemSelected(String id, boolean flag) {
    }

    /**
     * Zero or a negative count hides the counter instead of showing it.
     */
    private void setPraiseCount(int praiseCount) {
        if (praiseCount > 0) {
            praiseCountView.setText("" + praiseCount);
            praiseCountView.setVisibility(View.VISIBLE);
        } else {
            praiseCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the reply list when live status changes, so status marks on replies stay current.
     */
    class LiveRefreshCallback implements LiveStatusManager.LiveManagerListener {
        @Override
        public void onLiveStatusChanged() {
            replyAdapterWrapper.notifyDataSetChanged();
        }
    }

    /**
     * Holds the reply whose deletion was requested, so the result can be matched back to it by id.
     */
    private class DeleteReplyLoaderCallback implements LoaderManager.LoaderCallbacks<TData<String>> {

        private TopicReply target;

        public DeleteReplyLoaderCallback(TopicReply target) {
            this.target = target;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            return id == LOADER_DELETE_REPLY ?
                    new DepDataLoader<String>(activity, args, String.class, false) :
                    null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            loaderManager.destroyLoader(LOADER_DELETE_REPLY);
            loadingView2.setVisibility(View.GONE);
            if (data.getResult() == 1) {
                GroupCache.getInstance().invalidate();
                ToastUtils.show(activity, data.getMsg());
                // A match at top level removes it and lowers both the note's reply count and
                // replyTotal; a match in a nested list removes only that nested item and leaves
                // the counts. The list is redrawn and the loop ends at the first match.
                for (int i = 0; i < replies.size() + loadedReplyCount(); i++) {
                    TopicReply reply = replies.get(i);
                    if (reply.getId() == target.getId()) {
                        replies.remove(i);
                        noteInfo.setReply_count(noteInfo.getReply_count() - 1);
                        replyTotal--;
                        refreshReplyList();
                        return;
                    } else {
                        List<TopicReply> secondDataList = reply.getSecond_data();
                        for (int j = 0; secondDataList != null && j < secondDataList.size(); j++) {
                            TopicReply secondReply = secondDataList.get(j);
                            if (secondReply.getId() == target.getId()) {
                                secondDataList.remove(j);
                                refreshReplyList();
                                return;
                            }
                        }
                    }
                }
            } else {
                // Uses the server's error text, falling back to a fixed message when it is empty.
                String msg = data.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "抱歉，回复删除失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils.show(activity, msg);
            }

        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }
    }

    /**
     * Dispatches clicks by view id or by view reference, so one instance serves the title bar,
     * reload view, bottom bar and load-all layout.
     */
    private final class NoteBodyClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            final int id = view.getId();
            if (id == com.fanzhou.core.R.id.btnLeft) {
                activity.onBackPressed();
            } else if (id == com.elnoren.fanya.aphone.R.id.viewReload) {
                reloadView.setVisibility(View.GONE);
                loadNote();
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.btnPraise || view == praiseButton) {
                praiseNote();
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.rlTakePhoto) {
                takePhoto();
            } else if (view == shareButtonBottom) {
                forwardNote();
            } else if (view == replyInput) {
                openReplyEditor();
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.btnSelectImage) {
                openReplyEditorWithType(1);
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.rlLoadAll) {
                resetReplies();
            } else if (view == titleView || view == subtitleView) {
                openShareNoteList(notebookCid, notebookName);
            } else if (view == smileyButton) {
                openReplyEditorWithType(3);
            }
        }
    }

    /**
     * Tells NotePraiseCache when a note praise starts and ends so other screens can follow the
     * state, and changes the local note only after a result of 1.
     */
    private class PraiseNoteTask implements TaskCallback {
        @Override
        public void onPreExecute() {
            praiseInProgress = true;
            NotePraiseCache.getInstance().notifyPraising(praiseInProgress, NotifyFrom.TOPICBODY, noteInfo);
        }

        @Override
        public void onUpdateProgress(Object progress) {
        }

        @Override
        public void onPostExecute(Object result) {
            TData data = (TData) result;
            if (data.getResult() == 1) {
                GroupCache.getInstance().invalidate();
                // The local state is flipped from what it was before the request: unpraised
                // becomes praised with count + 1 and the current user added at the front of praise
                // users; praised becomes unpraised with count - 1 and the first entry with the
                // current user's id removed.
                if (noteInfo.getIsPraise() == 0) {
                    noteInfo.setIsPraise(1);
                    noteInfo.setPraise_count(noteInfo.getPraise_count() + 1);
                    PraiseUser praiseUser = new PraiseUser();
                    praiseUser.setUid(Integer.parseInt(currentUser.getId()));
                    praiseUser.setUname(currentUser.getRealName());
                    List<PraiseUser> praiseUsers = noteInfo.getPraise_users();
                    if (praiseUsers == null) {
                        praiseUsers = new ArrayList<PraiseUser>();
                        noteInfo.setPraise_users(praiseUsers);
                    }
                    praiseUsers.add(0, praiseUser);
                } else {
                    noteInfo.setIsPraise(0);
                    noteInfo.setPraise_count(noteInfo.getPraise_count() - 1);
                    List<PraiseUser> praiseUsers = noteInfo.getPraise_users();
                    if (praiseUsers != null) {
                        for (int i = 0; i < praiseUsers.size(); i++) {
                            PraiseUser praiseUser = praiseUsers.get(i);
                            if (("" + praiseUser.getUid()).equals(currentUser.getId())) {
                                praiseUsers.remove(i);
                                break;
                            }
                        }
                    }
                }
                NotePraiseCache.getInstance().notifyNoteChanged(noteInfo, NotifyFrom.TOPICBODY);
                noteBodyView.setPraiseState(noteInfo.getIsPraise());
                noteBodyView.setPraiseUsers(noteInfo);
                // The praise panel is hidden only when nobody has praised and no replies are
                // shown.
                if ((noteInfo.getPraise_users() == null || noteInfo.getPraise_users().isEmpty())
                        && (replies == null || replies.isEmpty())) {
                    noteBodyView.setPraisePanelVisiable(View.GONE);
                }
                if (noteInfo.getIsPraise() == 0) {
                    praiseButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources()
                            .getDrawable(com.elnoren.mobile.jiaxingshilib.R.drawable.group_unpraise), null, null, null);
                } else {
                    praiseButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources()
                            .getDrawable(com.elnoren.mobile.jiaxingshilib.R.drawable.group_praised), null, null, null);
                }
                setPraiseCount(noteInfo.getPraise_count());
            } else {
                // The state was not flipped on failure, so the fallback message still matches the
                // action that was tried.
                String msg = data.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    if (noteInfo.getIsPraise() == 0) {
                        msg = "点赞失败了";
                    } else {
                        msg = "取消点赞失败了";
                    }
                }
                ToastUtils.show(activity, msg);
            }
            // Cleared on success and on failure so that praiseNote accepts the next tap.
            praiseInProgress = false;
            NotePraiseCache.getInstance().notifyPraising(praiseInProgress, NotifyFrom.TOPICBODY, noteInfo);
        }
    }

    /**
     * Remembers the page number it was made for, used to decide whether the load-all control
     * should appear.
     */
    private class ReplyListLoaderCallback implements LoaderManager.LoaderCallbacks<TDataList<TopicReply>> {

        int page;

        public ReplyListLoaderCallback(int page) {
            this.page = page;
        }

        @Override
        public Loader<TDataList<TopicReply>> onCreateLoader(int id, Bundle args) {
            return id == LOADER_REPLY_LIST ?
                    new DataListLoader<TopicReply>(
                            activity,
                            args,
                            TopicReply.class,
                            false
                    ) :
                    null;
        }

        @Override
        public void onLoadFinished(Loader<TDataList<TopicReply>> loader, TDataList<TopicReply> data) {
            loaderManager.destroyLoader(LOADER_REPLY_LIST);
            replyFooter.onLoadComplete();
            if (data.getResult() == 1) {
                // Opened from a reply notice, any page after the first means the list started past
                // the beginning, so the load-all control is shown.
                if (fromSource == CommonConstants.FROM_REPLY_NOTICE) {
                    if (page == 1) {
                        noteBodyView.setLoadAllVisibility(View.GONE);
                    } else {
                        noteBodyView.setLoadAllVisibility(View.VISIBLE);
                    }
                }
                List<TopicReply> listData = data.getData().getList();
                if (listData != null) {
                    // A refresh replaces the list with the first page instead of appending it.
                    if (replaceReplies) {
                        replaceReplies = false;
                        replies.clear();
                    }
                    // The total is taken only when the list is empty, that is for the first page
                    // or after a replace or reorder.
                    if (replies.isEmpty()) {
                        replyTotal = data.getData().getAllCount();
                    }
                    // Drops incoming replies already shown, such as one added locally that also
                    // comes back from the server. With ids 1, 2, 3 shown and 3, 4, 5 arriving,
                    // only 4 and 5 are appended.
                    for (int i = 0; i < replies.size(); i++) {
                        TopicReply reply = replies.get(i);
                        for (int j = 0; j < listData.size(); j++) {
                            TopicReply moreReply = listData.get(j);
                            if (reply.getId() == moreReply.getId()) {
                                listData.remove(j);
                                break;
                            }
                        }
                    }
                    preloadReplyImages(listData);
                    replies.addAll(listData);
                }
                refreshReplyList();
            } else {
                String errorMsg = data.getMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = "评论加载失败";
                }
                ToastUtils.show(activity, errorMsg);
                // During a refresh, a reply failure ends the refresh indicator only if the note
                // load has failed too; then all three flags reset together.
                if (refreshing) {
                    replyLoadFailed = true;
                    if (noteLoadFailed && replyLoadFailed) {
                        refreshing = false;
                        noteLoadFailed = false;
                        replyLoadFailed = false;
                        replyListView.onRefreshComplete();
                    }
                }
            }

        }

        @Override
        public void onLoaderReset(Loader<TDataList<TopicReply>> loader) {
        }
    }

    /**
     * Flips the reply's praise state and count only when the server answers with result 1; a
     * failure changes nothing and shows no message. The loading view is hidden either way.
     */
    private final class ReplyPraiseLoaderCallback implements LoaderManager.LoaderCallbacks<TData<PraiseReplyResult>> {

        TopicReply reply;

        ReplyPraiseLoaderCallback(TopicReply reply) {
            this.reply = reply;
        }

        @Override
        public Loader<TData<PraiseReplyResult>> onCreateLoader(int id, Bundle args) {
            return id == LOADER_PRAISE_REPLY ?
                    new DepDataLoader<PraiseReplyResult>(activity, args, PraiseReplyResult.class, false) :
                    null;
        }

        @Override
        public void onLoadFinished(Loader<TData<PraiseReplyResult>> loader, TData<PraiseReplyResult> data) {
            loaderManager.destroyLoader(LOADER_PRAISE_REPLY);
            if (data.getResult() == 1) {
                if (reply.getIsPraise() == 0) {
                    reply.setIsPraise(1);
                    reply.setPraiseCount(reply.getPraiseCount() + 1);
                    replyAdapterWrapper.notifyDataSetChanged();
                } else {
                    reply.setIsPraise(0);
                    reply.setPraiseCount(reply.getPraiseCount() - 1);
                    replyAdapterWrapper.notifyDataSetChanged();
                }
            }
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onLoaderReset(Loader<TData<PraiseReplyResult>> loader) {
        }
    }

    private final class ReplyPositionLoaderCallback implements LoaderManager.LoaderCallbacks<TData<ReplyPosition>> {

        @Override
        public Loader<TData<ReplyPosition>> onCreateLoader(int id, Bundle args) {
            return id == LOADER_REPLY_POSITION ?
                    new DepDataLoader<ReplyPosition>(activity, args, ReplyPosition.class, false) :
                    null;
        }

        @Override
        public void onLoadFinished(Loader<TData<ReplyPosition>> loader, TData<ReplyPosition> data) {
            loaderManager.destroyLoader(LOADER_REPLY_POSITION);
            loadingView.setVisibility(View.GONE);
            // success
            if (data.getResult() == 1) {
                // The record position and total feed loadedReplyCount before paging is enabled
                // again.
                recordPosition = data.getData().getRecord();
                allReplyCount = data.getData().getAllCount();
                refreshReplyControls();
            } else {
                String errorMsg = data.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = "加载失败";
                }
                // On failure recordPosition returns to 0, so loadedReplyCount is 0 and paging
                // starts from the first reply.
                recordPosition = 0;
                refreshReplyControls();
                ToastUtils.show(activity, errorMsg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<ReplyPosition>> loader) {
        }
    }

    /**
     * Loads the names of the first reward givers outside the main thread and passes them to the
     * note body once done.
     */
    public class RewardListTask extends BaseAsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return parseRewardList((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onRewardListLoaded((TDataList<RewardListUserBean>) result);
        }

        /**
         * Turns the server answer into a list. An empty body gives result 0 with a message; result
         * 1 reads the counts and each user's fields, where optInt and optString fall back to 0 and
         * "" for missing keys; any other result keeps the server's errorMsg. Any exception, such
         * as a missing "data" object or "list" array, is logged and gives null.
         */
        protected TDataList<RewardListUserBean> parseRewardList(String... params) {
            TDataList<RewardListUserBean> result = null;
            try {
                String dataSrc = HttpRequestUtils.get(params[0]);
                result = new TDataList<RewardListUserBean>();
                if (StringUtils.isEmpty(dataSrc)) {
                    result.setResult(0);
                    result.setErrorMsg("数据加载失败了");
                } else {
                    JSONObject jsonObject = new JSONObject(dataSrc);
                    int resultCode = jsonObject.optInt("result");
                    result.setResult(resultCode);
                    if (resultCode == 1) {
                        TList<RewardListUserBean> rewardUserBeanTList = new TList<RewardListUserBean>();
                        List<RewardListUserBean> rewardUserBeans = new ArrayList<RewardListUserBean>();
                        JSONObject dataJsonObj = jsonObject.optJSONObject("data");
                        rewardUserBeanTList.setAllCount(dataJsonObj.optInt("allCount"));
                        rewardUserBeanTList.setPageCount(dataJsonObj.optInt("pageCount"));
                        JSONArray listArray = dataJsonObj.getJSONArray("list");
                        for (int i = 0; i < listArray.length(); i++) {
                            RewardListUserBean rewardUserBean = new RewardListUserBean();
                            JSONObject userObj = listArray.getJSONObject(i);
                            rewardUserBean.setUid(userObj.optInt("uid"));
                            rewardUserBean.setName(userObj.optString("name"));
                            rewardUserBean.setFid(userObj.optString("fid"));
                            rewardUserBean.setPhoto(userObj.optString("photo"));
                            rewardUserBean.setPuid(userObj.optString("puid"));
                            rewardUserBean.setSchoolName(userObj.optString("schoolName"));
                            rewardUserBean.setSex(userObj.optInt("sex"));
                            rewardUserBean.setFee(userObj.optString("fee"));
                            rewardUserBeans.add(rewardUserBean);
                        }
                        rewardUserBeanTList.setList(rewardUserBeans);
                        result.setData(rewardUserBeanTList);
                    } else {
                        result.setErrorMsg(jsonObject.optString("errorMsg"));
                    }

                }
            } catch (Exception e) {
                LogUtils.error(e.toString(), e);
                result = null;
            }
            return result;
        }

        /**
         * Runs only when the fragment is not finishing, the task is not already running and the
         * network is available; without a network the failure toast is shown at once through
         * onRewardListLoaded(null).
         */
        @Override
        protected boolean shouldExecute() {
            boolean result = false;
            if (NoteBodyFragment.this.isFinishing()) {
                LogUtils.debug("isFinishing()");
            } else {
                if (isRunning()) {
                    LogUtils.debug("isRunning");
                } else {
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        LogUtils.debug("无网络");
                        onRewardListLoaded(null);
                    } else {
                        result = true;
                    }
                }
            }
            return result;
        }

        /**
         * Null shows a failure toast; a result other than 1 is ignored. For result 1, names are
         * joined with "、", the trailing separator is removed, and "等" is appended when the total
         * is above the 3 requested: users A, B, C with a total of 5 give "A、B、C等".
         */
        protected void onRewardListLoaded(TDataList<RewardListUserBean> result) {
            if (result == null) {
                ToastUtils.show(activity, "数据加载失败了");
            } else {
                // success
                if (result.getResult() == 1) {
                    List<RewardListUserBean> rewardUserBeans = result.getData().getList();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (RewardListUserBean bean : rewardUserBeans) {
                        stringBuilder.append(bean.getName()).append("、");
                    }
                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    if (result.getData().getAllCount() > 3) {
                        stringBuilder.append("等");
                    }
                    if (noteBodyView != null) {
                        noteBodyView.showReward(stringBuilder.toString(), result.getData().getAllCount());
                    }
                }
            }
        }
    }

    /**
     * Routes the note body's buttons to the fragment's actions: editing, ordering, load-all,
     * reward, report and deletion.
     */
    final class NoteBodyActionListener implements NoteBodyView.NoteBodyListener {

        private NoteBodyActionListener() {
        }

        @Override
        public void onBodyClick() {
            onEditFinished();
        }

        /**
         * Shows a confirmation dialog; the cancel button has no listener and only closes it, while
         * the delete button calls ConfirmDeleteListener.
         */
        @Override
        public void onDeleteClick() {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
            String message = "删除笔记后将无法恢复！\n确认删除？";
            confirmDialog.setMessage(message).setNegativeButton("取消", null)
                    .setPositiveButton("删除", new ConfirmDeleteListener(this))
                    .show();
        }

        /**
         * Marks the note deleted in the local database, queues a commit sync for it, posts a
         * NoteInfoHolder and a sticky NotePlaceholder, then finishes the activity.
         */
        final void onNoteSaved() {
            noteDao.markAsDeleted(noteInfo);
            NoteSyncManager.getInstance(getActivity()).queueSync(
                    "type_commit_note", noteInfo.getCid());
            EventBus.getDefault().post(new NoteInfoHolder(noteInfo));
            EventBus.getDefault().postSticky(new NotePlaceholder());
            activity.finish();
        }

        @Override
        public void onAuthorClick() {
            onEditFinished();
            openLoginInfo(noteInfo.getCreaterId());
        }

        @Override
        public void onContentClick(int imagePos) {
            editNoteAt(imagePos);
        }

        @Override
        public void onReplyOrderClick() {
            reverseReplyOrder();
        }

        @Override
        public void onLoadAllClick() {
            resetReplies();
        }

        @Override
        public void onRewardClick() {
            rewardNote();
        }

        @Override
        public void onRewardUsersClick(int rewardCount) {
            openRewardUsers(rewardCount);
        }

        /**
         * Reports the note by its id string under type "note", with the numeric id set to 0.
         */
        @Override
        public void onReportClick(NoteInfo noteInfo) {
            if (noteInfo != null) {
                openReport("note", 0, noteInfo.getCid());
            }
        }

    }

    /**
     * Builds the note body on success; on failure offers the reload view, and the local editor
     * when a usable local copy exists.
     */
    class NoteLoaderCallback implements LoaderManager.LoaderCallbacks<TData<NoteInfo>> {

        private NoteLoaderCallback() {
        }

        @Override
        public Loader<TData<NoteInfo>> onCreateLoader(int id, Bundle args) {
            return id == LOADER_NOTE ?
                    new NoteInfoLoader(activity, args, NoteInfo.class, false) :
                    null;
        }

        @Override
        public void onLoadFinished(Loader<TData<NoteInfo>> loader, TData<NoteInfo> data) {

            // When the activity has finished, the result is dropped and the loader is not
            // destroyed.
            if (ImageDisplayUtil.isActivityFinished(activity)) {
                return;
            }

            loaderManager.destroyLoader(LOADER_NOTE);
            loadingView.setVisibility(View.GONE);
            replyListView.onRefreshComplete();

            // success
            if (data.getResult() == 1) {
                // A successful response without data keeps the previously loaded note.
                NoteInfo result = data.getData();
                if (result != null) {
                    noteInfo = result;
                }
                setupNoteBody();

                // For notebook-related from-types the subtitle shows the note's notebook name, and
                // the opened-state label is used only when the current user created the note.
                if (fromType == CommonConstants.FROM_NOTEBOOK || fromType == CommonConstants.FROM_SHARED_NOTEBOOK ||
                        fromType == CommonConstants.FROM_NOTEBOOK_FOLDER) {
                    if (TextUtils.equals(noteInfo.getCreaterId(), UrlBuilder.getUid(
                            activity))) {
                        setOpenedStateTitle(noteInfo.getOpenedState());
                    }
                    subtitleView.setText(noteInfo.getNotebookName());
                }

                if (AppConfig.REWARD_ENABLED) {
                    loadRewardList();
                }

            } else {
                // error
                reloadView.setVisibility(View.VISIBLE);
                // Local edit status 2 gives no edit link; any other status offers one, and any
                // status other than 0 also queues a commit sync for the local note.
                Note note = noteDao.getNoteByCid(noteId);
                if (note != null && note.getEditStatus() != 2) {
                    toEditView.setVisibility(View.VISIBLE);
                    toEditView.setOnClickListener(new EditNoteClickListener(this, note));
                    if (note.getEditStatus() != 0) {
                        NoteSyncManager.getInstance(activity)
                                .queueSync(
                                        "type_commit_note",
                                        note.getCid()
                                );
                    }
                }
                String errorMsg = data.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = "笔记正文加载失败了";
                }
                ToastUtils.show(activity, errorMsg);
                // Pairs with the reply failure path: the refresh indicator ends from here only
                // when replies have failed too.
                if (refreshing) {
                    noteLoadFailed = true;
                    if (noteLoadFailed && replyLoadFailed) {
                        refreshing = false;
                        noteLoadFailed = false;
                        replyLoadFailed = false;
                        replyListView.onRefreshComplete();
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<NoteInfo>> loader) {
        }
    }
}
