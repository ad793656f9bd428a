/*
 * Shows a single notice with a paged list of replies under it, and lets the user praise, reply to,
 * edit, pin or delete those replies and the notice. onAttach reads the arguments and builds
 * helpers, and onCreateView settles the notice id and reply order. onActivityCreated then binds a
 * passed-in NoticeInfo or fetches one, and bindNotice builds the header and adapter and starts the
 * first reply page. Most requests run as LoaderManager loaders keyed by the LOADER_ constants;
 * each id is destroyed before it is started and again in its callback. The replies list,
 * replyTotal and recordPosition together drive paging and the footer state. parentReply and
 * editReply carry context to the reply editor activity and back into onActivityResult.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.PraiseReplyResult;
import com.elnoren.mobile.group.PraiseTask;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.group.ReplyPosition;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.TopicReplyOrder;
import com.elnoren.mobile.group.dao.DraftDao;
import com.elnoren.mobile.group.module.HeaderAdapterWrapper;
import com.elnoren.mobile.group.ui.ReplyFooterView;
import com.elnoren.mobile.group.widget.TopicLayout;
import com.elnoren.mobile.group.widget.TopicListView;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.live.LiveStatusManager;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticeReplyTopResult;
import com.elnoren.mobile.notify.bean.NoticeReadResult;
import com.elnoren.mobile.notify.model.NoticeEntry;
import com.elnoren.mobile.notify.widget.NoticeBodyView;
import com.elnoren.mobile.resource.flower.FlowerManager2;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.android.common.utils.ClickUtils;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.task.NetworkTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment is its own click listener for the toolbar buttons, load-all and to-top views, and
 * it receives pin and unpin requests through onReplyAction.
 */
@SuppressWarnings("unchecked")
public class NoticeDetailFragment extends BaseFragment2 implements View.OnClickListener, NoticeReplyAdapter.OnReplyActionListener {
    /**
     * The bundle must not be null, because onAttach reads values from getArguments() without a
     * null check. It needs KEY_TYPE and either a "notice" parcelable or a "noticeId" int.
     */
    public static NoticeDetailFragment newInstance(Bundle args) {
        NoticeDetailFragment f = new NoticeDetailFragment();
        f.setArguments(args);
        return f;
    }

    //Data
    int sourceType;
    /**
     * One-based position of the target reply, as returned by the reply-position request. 0 means
     * paging starts from the first page (see getPageOffset).
     */
    private int recordPosition;
    private int noticeId;
    private String title;
    /**
     * parentReply is the reply being answered, or null for a top-level reply. editReply is the
     * reply being edited, or the reply whose pin state is being toggled.
     */
    private TopicReply parentReply,editReply;
    /**
     * Only top-level replies; nested answers live in each entry's getSecond_data(). The adapter
     * built in bindNotice wraps this same list object, so in-place changes here plus
     * notifyDataSetChanged update the screen.
     */
    private List<TopicReply> replies;
    UserInfo currentUser;
    private DraftDao draftDao;
    private String replyDraft;
    private String clazzId;
    NoticeInfo notice;

    private InputMethodManager inputMethodManager;

    //Constants
    private static final int  PAGE_SIZE = 20;
    private static final int  REQUEST_LOGIN_INFO = 0XFF01;
    private static final int  REQUEST_CODE_RESERVED_2 = 0XFF02;
    private static final int  REQUEST_CODE_RESERVED_3 = 0XFF03;
    private static final int  REQUEST_REPLY_EDITOR = 0XFF05;
    private static final int  REQUEST_REFRESH = 0XFF06;
    private static final int  REQUEST_VALIDATE_FRIEND = 0XFFA6;

    //Flags
    private int replyTotal;
    /**
     * Set by startEditingReply; replyTo reads it to drop a pending edit before it opens the editor
     * for a new answer.
     */
    private boolean editingReply;
    /**
     * Set in PraisePostTask.onPreExecute and cleared after the result is handled, so praiseNotice
     * ignores taps while a request is running.
     */
    private boolean praiseInProgress;
    /**
     * Ensures the jump to the focused reply happens only once, on the first page that returns any
     * replies.
     */
    private boolean scrolledToReply;
    /**
     * When true, loadReplies asks for page 1 and handleReplyList empties the list before it adds
     * the response.
     */
    boolean refreshFromTop=false;
    private View lineView;
    private ViewGroup loadAllView;
    /**
     * Sort order sent to the server. It starts at 1, is set to 0 in reply-focus mode, and is
     * flipped between 0 and 1 by toggleReplyOrder.
     */
    TopicReplyOrder replyOrder;
    ReplyFooterView footerView;
    /**
     * Created in onAttach, so posted runnables run on the thread that attached the fragment.
     */
    private Handler handler;

    //Views
    public TextView replyInput;        //评论输入框
    private TextView toolbarTitle,
            imageCountView,
            praiseCountView;
    public TextView titleView;
    TopicListView topicListView;
    private View bottomBar;
    private Button leftButton,rightButton;
    public Button shareButton;
    private Button smileyButton;
    private Button selectImageButton;
    private Button praiseButton;
    ImageView toTopButton;
    HeaderAdapterWrapper replyListAdapter;
    private NoticeBodyView noticeBodyView;

    //Loaders
    private static final int LOADER_NOTICE_INFO = 1;
    private static final int LOADER_TOPIC_REPLIES = 2;
    private static final int LOADER_RESERVED_3 = 3;
    private static final int LOADER_RESERVED_4 = 4;
    private static final int LOADER_RESERVED_5 = 5;
    private static final int LOADER_DELETE_REPLY = 6;
    private static final int LOADER_RESERVED_7 = 7;
    private static final int LOADER_RESERVED_8 = 8;
    private static final int LOADER_RESERVED_9 = 9;
    private static final int LOADER_PRAISE_REPLY = 13;
    private static final int LOADER_DELETE_NOTICE = 15;
    private static final int LOADER_REPLY_TOP = 14;
    private static final int LOADER_REPLY_POSITION = 12;
    private LoaderManager loaderManager;

    protected LiveStatusManager chatHelper;
    /**
     * Stays -1 until the first successful reply page computes it from the list's on-screen items.
     */
    int highlightPosition=-1;
    private LiveListener liveListener = new LiveListener();
    Activity activity;
    private Bundle arguments;
    private ContactManager contactManager;
    LiveStatusManager liveHelper;
    private String typeName;
    /**
     * During a pull refresh, the notice and replies callbacks each set their own loaded flag.
     * Whichever finishes second ends the refresh and resets all three flags.
     */
    boolean refreshing=false;
    private boolean noticeLoaded = false,
            repliesLoaded = false;
    private TopicLayout topicLayout;
    private FlowerManager2 flowerManager;

    private int noticeWidth,
            imageMaxWidth;
    /**
     * Passed to ImageDisplayUtil.getItemPosition; computed in onAttach as seven times the screen
     * density.
     */
    private int visibleHeight;
    /**
     * Reply to scroll to in reply-focus mode, read from the activity intent. 0 means no target.
     */
    private int targetReplyId;
    View loadingView;
    private View reloadView;
    private View rootView;
    /**
     * Static single-thread executor shared by every instance, so mark-as-read requests run one
     * after another in the background.
     */
    private static Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onAttach(Activity activity) {
        // Everything here needs only the activity and the arguments, not views, so it is set up
        // before onCreateView runs.
        super.onAttach(activity);
        this.activity = activity;
        chatHelper = LiveStatusManager.getInstance(activity);
        loaderManager=getLoaderManager();
        contactManager = new ContactManager(activity);
        handler=new Handler();
        arguments = getArguments();
        // May be null when nobody is logged in. loadReplies calls currentUser.getId(), so replies
        // can only load for a logged-in user.
        currentUser=LoginManager.getInstance(this.activity).getCurrentUser();
        inputMethodManager = (InputMethodManager)this.activity.getApplicationContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // For example, if getDensity returns 3, visibleHeight is 21.
        visibleHeight = 7 * DensityUtils.getDensity(activity);
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // Drafts are scoped to the logged-in user's id, and restoreDraft later reads them by a
        // per-notice key.
        draftDao = DraftDao.getInstance(this.activity, LoginManager.getInstance(this.activity).getUserId());
        sourceType = arguments.getInt(CommonConstants.KEY_TYPE);
        clazzId = arguments.getString("clazzId");
        // typeName labels the content kind in the title, the input hint and error toasts. Homework
        // and topic use fixed text; every other type uses the notice string resource.
        if(sourceType == CommonConstants.TYPE_HOMEWORK){
            typeName = "作业通知";
        } else if(sourceType == CommonConstants.TYPE_TOPIC){
            typeName = "话题";
        }else {
            typeName = this.activity.getString(R.string.pcenter_contents_Notice);
        }
        // A second LiveStatusManager with its own listener, which refreshes the reply list on
        // status changes. chatHelper, the shared instance, only handles polling.
        liveHelper = new LiveStatusManager(this.activity, liveListener);

        // Non-null from the start so paging code can call size() before bindNotice replaces the
        // list.
        replies = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=null;
        // With no container there is no view and initViews never runs, so later view calls would
        // have nothing to act on.
        if(container == null){
            return null;
        }else {
            // A passed-in NoticeInfo takes precedence over the plain noticeId argument.
            notice = arguments.getParcelable("notice");
            if (notice != null) {
                noticeId = notice.getId();
            }else {
                noticeId = arguments.getInt("noticeId");
            }
            title = arguments.getString("title");
            // The default order is 1; initViews switches it to 0 in reply-focus mode.
            replyOrder = new TopicReplyOrder();
            replyOrder.setId(noticeId);
            replyOrder.setType(0);
            replyOrder.setOrders(1);
            v = inflater.inflate(R.layout.fragment_note_body, container, false);
            initViews(v);
        }
        return v;
    }

    public void initViews(View v) {
        rootView = v;
        toTopButton = (ImageView) v.findViewById(R.id.to_top);
        toTopButton.setOnClickListener(this);
        topicLayout = (TopicLayout) v.findViewById(R.id.myLayout);
        // Same view id as titleView below, so both fields hold the same TextView. The text set in
        // onActivityCreated or bindNotice replaces the typeName set here.
        toolbarTitle = (TextView) v.findViewById(io.vov.vitamio.R.id.tvTitle);
        leftButton = (Button) v.findViewById(com.fanzhou.core.R.id.btnLeft);
        rightButton = (Button) v.findViewById(com.fanzhou.core.R.id.btnRight);
        titleView = (TextView) v.findViewById(io.vov.vitamio.R.id.tvTitle);
        titleView.setText(typeName);
        bottomBar = v.findViewById(com.fanzhou.core.R.id.bottomBar);
        replyInput = (TextView) v.findViewById(R.id.etReplyText);
        replyInput.setHint(getString(R.string.something_xuexitong_reply) + typeName);
        lineView = v.findViewById(com.elnoren.reader.R.id.line);
        //选中图片数量
        imageCountView = (TextView) v.findViewById(R.id.tvImageCount);
        shareButton = (Button) v.findViewById(com.fanzhou.bookstore.R.id.btnShare);
        praiseButton = (Button) v.findViewById(R.id.btnPraise);
        // Each view gets its own ClickHandler; the handler tells them apart by id or by identity.
        replyInput.setOnClickListener(new ClickHandler());
        praiseButton.setOnClickListener(new ClickHandler());
        shareButton.setOnClickListener(new ClickHandler());
        // The share button is hidden for every source type.
        shareButton.setVisibility(View.GONE);
        if (sourceType == CommonConstants.TYPE_HOMEWORK) {
            shareButton.setVisibility(View.GONE);
        }
        // Reply-focus mode: the reply to jump to comes from the host activity's intent, and
        // replies load with order 0.
        if (sourceType == CommonConstants.MODE_REPLY_FOCUS) {
            targetReplyId = activity.getIntent().getIntExtra("replyId", 0);
            replyOrder.setOrders(0);
        }

        topicListView = (TopicListView) v.findViewById(R.id.lvTopic);
        //Footer view
        footerView = new ReplyFooterView(activity);
        footerView.setTopicReplyListFooterListener(new ReplyFooterListener(this));
        topicListView.setOnScrollListener(new TopicScrollListener(this));
        topicListView.addFooterView(footerView);
        topicListView.enableRefresh();
        topicListView.setOnRefreshListener(new PullRefreshListener(this));

        loadingView = v.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        // The loading and reload views start hidden; each request shows the loading view and its
        // callback hides it again.
        loadingView.setVisibility(View.GONE);

        reloadView = v.findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
        reloadView.setVisibility(View.GONE);

        loadAllView = (ViewGroup) v.findViewById(R.id.rlLoadAll);
        loadAllView.setOnClickListener(this);
        // Reload taps go to ClickHandler, which reloads the notice. A failed reply-position
        // request swaps this for a RefreshClickListener.
        reloadView.setOnClickListener(new ClickHandler());

        selectImageButton = (Button) v.findViewById(R.id.btnSelectImage);
        selectImageButton.setOnClickListener(new ClickHandler());

        praiseCountView = (TextView) v.findViewById(R.id.tv_praise_count);

        smileyButton = (Button) bottomBar.findViewById(R.id.btn_smilies);
        smileyButton.setVisibility(View.VISIBLE);
        smileyButton.setOnClickListener(new ClickHandler());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views exist by now, so a notice passed in the arguments can be bound at once; otherwise
        // it is fetched and bound in NoticeCallback.
        if (notice != null) {
            bindNotice();
        } else {
            loadNotice();
        }
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.group_shared),
                null,null,null);
        rightButton.setOnClickListener(this);
        // An explicit title argument wins over typeName, and bindNotice only retitles the toolbar
        // when no title was given.
        if (!StringUtils.isEmpty(title)) {
            toolbarTitle.setText(title);
        } else {
            toolbarTitle.setText(typeName);
        }
    }


    final void loadReplyPosition() {
        // Asks the server for the record position of targetReplyId, using the id of the loaded
        // notice, so notice must be non-null here. The position becomes recordPosition, which sets
        // the page the reply list starts from.
        loaderManager.destroyLoader(LOADER_REPLY_POSITION);
        reloadView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        String loadUrl = UrlBuilder.noticeCurDataRecordUrl(notice.getId() + "", targetReplyId);
        Bundle args = new Bundle();
        args.putString("url", loadUrl);
        loaderManager.initLoader(LOADER_REPLY_POSITION, args, new ReplyPositionCallback());
    }

    final void showLoadMoreFooter() {
        // Called after recordPosition arrives, so the footer can load the page that contains the
        // target reply.
        footerView.setLoadMoreEnable(true);
        footerView.reset();
        noticeBodyView.setReplyOrderEnable(true);
    }

    final void clearReplies() {
        // Zeroing recordPosition and targetReplyId makes getPageOffset return 0 and turns off the
        // target search. The next load therefore starts at page 1, and the load-all links are
        // hidden.
        recordPosition = 0;
        targetReplyId = 0;
        replies.clear();
        replyListAdapter.notifyDataSetChanged();
        footerView.setLoadMoreEnable(true);
        footerView.reset();
        noticeBodyView.setReplyOrderEnable(true);
        loadAllView.setVisibility(View.GONE);
        noticeBodyView.setLoadAllVisibility(View.GONE);
    }

    /**
     * Number of replies before the first loaded page, rounded down to a whole page. For
     * recordPosition 45: (44 / 20) * 20 = 40. A recordPosition of 0 or 1 gives 0. With no replies
     * loaded yet, loadReplies then asks for page (0 + 40) / 20 + 1 = 3, which holds positions 41
     * to 60.
     */
    private int getPageOffset() {
        int pageCount = recordPosition - 1;
        if (pageCount <= 0) {
            return 0;
        }
        return (((recordPosition - 1) / PAGE_SIZE) * PAGE_SIZE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling and live listening run only while the fragment is resumed; onPause stops both.
        chatHelper.startPollingNow();
        // The draft is reread on every resume, so the hint and image count follow whatever draft
        // is stored when the user returns.
        restoreDraft();
        liveHelper.resumeListening();
        if (inputMethodManager.isActive()) {
            lineView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        chatHelper.stopPolling();
        liveHelper.pauseListening();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both live helpers are cleared or released when the fragment is destroyed.
        chatHelper.clearEntries();
        liveHelper.release();
    }


    public void onVisibilityChanged(boolean isVisibleToUser) {
    }
    @Override
    public void onClick(View v) {
        // Handles only the views registered with this fragment itself. Other buttons use
        // ClickHandler.
        if (v == leftButton) {
            onInputHidden();
            getActivity().onBackPressed();
        } else if(v == rightButton){
            forwardNotice();
        } else if (v == loadAllView) {
            // Load all drops the focused page window and resets the list to load from the first
            // page.
            clearReplies();
        } else if (v == toTopButton) {
            if (topicListView != null) {
                topicListView.setSelection(0);
                toTopButton.setVisibility(View.GONE);
            }
        }
    }

    private void forwardNotice(){
        // Wraps the current notice for the shared forward screen, with the source type fixed at 8.
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(8);
        sourceData.setNoticeInfo(notice);
        ForwardHelper.forward(activity, sourceData);
    }


    final void loadNotice() {
        loaderManager.destroyLoader(LOADER_NOTICE_INFO);
        // The notice body width, the screen width minus 24dp, is sent so the server can size
        // content for the screen.
        noticeWidth = DensityUtils.getScreenWidth(activity) - DensityUtils.dip2px(activity, 24.0F);
        String loadUrl = UrlBuilder.getNoticeUrl(getActivity(),noticeId, noticeWidth);
        Bundle args = new Bundle();
        args.putString("url", loadUrl);
        reloadView.setVisibility(View.GONE);
        // During a pull refresh the list shows its own indicator, so the full-screen loading view
        // stays hidden.
        if (!refreshing) {
            loadingView.setVisibility(View.VISIBLE);
        }
        loaderManager.initLoader(LOADER_NOTICE_INFO, args, new NoticeCallback());
    }

    @Override
    public void onReplyAction(TopicReply reply) {
        // Fast repeat taps are ignored. A reply with top == 1 is unpinned; any other value pins
        // it.
        if (!ClickUtils.isFastClick()) {
            loaderManager.destroyLoader(LOADER_REPLY_TOP);
            loadingView.setVisibility(View.VISIBLE);
            Bundle b = new Bundle();
            if (reply.getTop() == 1) {
                b.putString("url", UrlBuilder.noticeReplyCancelTopUrl(UrlBuilder.currentUserId(activity),
                        reply.getId()));
            } else {
                b.putString("url", UrlBuilder.noticeReplySetTopUrl(UrlBuilder.currentUserId(activity),
                        reply.getId()));
            }
            // Kept so ReplyTopCallback can flip this reply's top flag and resort locally instead
            // of reloading.
            editReply = reply;
            loaderManager.initLoader(LOADER_REPLY_TOP, b, new ReplyTopCallback(reply));
        }
    }

    private void bindNotice() {
        if (notice != null) {
            // An unread notice is marked read on the server as soon as it is bound.
            if (notice.getIsread() == 0) {
                markNoticeRead();
            }
            if (StringUtils.isEmpty(title)) {
                if(notice.getSend_sign()==1){
                    toolbarTitle.setText("发" + typeName);
                } else {
                    toolbarTitle.setText(typeName);
                }
            }
            // When a notice is bound again after a reload, the old header is removed first so
            // headers don't stack.
            if(noticeBodyView!=null && replyListAdapter!=null){
                replyListAdapter.removeHeaderView(noticeBodyView);
            }
            noticeBodyView = new NoticeBodyView(activity);
            noticeBodyView.setFrom(sourceType);
            noticeBodyView.setClazzId(clazzId);
            noticeBodyView.setNoticeBodyListener(new NoticeActionsListener(this));
            noticeBodyView.setData(notice);
            noticeBodyView.setReplyOrder(replyOrder.getOrders());
            if (notice.getIsPraise() == 0) {
                praiseButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.group_unpraise),null,null,null);
            } else {
                praiseButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.group_praised),null,null,null);
            }
            bottomBar.setVisibility(View.VISIBLE);
            // A fresh list drops any earlier replies. The adapter below wraps this same object,
            // which is why later code changes replies in place and never replaces it.
            replies = new ArrayList<>();
            OperationAuth auth = new OperationAuth();
            // The sender of the notice gets delete rights over the replies.
            if (notice.getSend_sign() == 1) {
                auth.setDelete(1);
            }
            adapter = new NoticeReplyAdapter(activity, replies, auth, contactManager, liveHelper);
            adapter.setNotice(notice);
            adapter.setCallback(this);
            // The header adapter puts noticeBodyView above the reply rows.
            replyListAdapter = new HeaderAdapterWrapper(adapter);
            replyListAdapter.addHeaderView(noticeBodyView);
            topicListView.setAdapter(replyListAdapter);
            loadReplies();
            // This replaces the callback set a few lines above, so from here on the adapter
            // reports actions to a TopicReplyListener.
            adapter.setCallback(new TopicReplyListener(this));
            // Posted rather than run directly, so it runs after the current message, once the new
            // adapter is attached.
            handler.post(new DelayedRefreshRunnable(this));
            if (notice.getIsread() == 0 && notice.getSend_sign() == 0) {
            }
            updatePraiseCount(notice.getPraise_count());
        }
    }

        public void onInputHidden() {
        }

    final void acceptNotice() {
        // Needs both a network connection and a logged-in user; otherwise it shows a toast and
        // sends nothing.
        if (!HttpRequestUtils.isNetworkAvailable(activity)) {
            ToastUtils.showNetworkError(activity);
            return;
        }
        if (LoginManager.getInstance(activity).getCurrentUser() == null) {
            ToastUtils.showToast(activity, "未登录");
            return;
        }
        try {
            loaderManager.destroyLoader(LOADER_DELETE_NOTICE);
            reloadView.setVisibility(View.GONE);

            loadingView.setVisibility(View.VISIBLE);

            // Runs under LOADER_DELETE_NOTICE. On success, NoticeAcceptCallback sets the notice
            // status and closes the activity with the updated notice.
            String loadUrl = UrlBuilder.recallNoticeUrl(activity,noticeId);
            Bundle args = new Bundle();
            args.putString("url", loadUrl);
            loaderManager.initLoader(LOADER_DELETE_NOTICE, args, new NoticeAcceptCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshFlowers() {
        // Created lazily on first use and reused after that. It shares this fragment's
        // LoaderManager.
        if (flowerManager == null) {
            flowerManager = new FlowerManager2(activity, loaderManager);
            flowerManager.setListener(new FlowerChangeListener(this));
        }
        // Flowers are loaded for the authors of top-level replies only; nested answers are not
        // included.
        flowerManager.loadFlowers(getReplierIds());
    }

    private List<String> getReplierIds(){
        // One id per top-level reply, in list order. Duplicates are kept when one user wrote
        // several replies.
        List<String> accuids=new ArrayList<String>();
        if(replies!=null){
            for(TopicReply t:replies){
                accuids.add(t.getCreater_id()+"");
            }
        }
        return accuids;
    }

    class LiveListener implements LiveStatusManager.LiveManagerListener {
        @Override
        public void onStatusChanged() {
            // Redraws rows whenever liveHelper reports a status change.
            replyListAdapter.notifyDataSetChanged();
        }
    }

    UserFlower getFlower(int uid) {
        // Returns null before the first refreshFlowers call creates the manager.
        return flowerManager == null ? null : flowerManager.getFlower(uid + "");
    }

    void openValidateFriend(String uid, boolean removeFriend) {
        Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
        intent.putExtra("friendid", uid);
        intent.putExtra("removeFriend", removeFriend);
        // Started through the host activity with REQUEST_VALIDATE_FRIEND.
        getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
    }

    //切换回复排序升序或降序
    synchronized final void toggleReplyOrder() {

        // Re-enabling the order control at the end of both branches keeps a second toggle from
        // running mid-change.
        noticeBodyView.setReplyOrderEnable(false);
        replyOrder.setOrders(replyOrder.getOrders() == 0 ? 1 : 0);
        noticeBodyView.setReplyOrder(replyOrder.getOrders());
        // When every reply is already loaded (size plus page offset reaches replyTotal), the list
        // is just resorted in memory. For example, 15 loaded of 15 sorts locally, while 20 loaded
        // of 50 clears the list so pages reload in the new order. Resetting replyTotal to 0 lets
        // the next page set it again, since handleReplyList reads the total only into an empty
        // list.
        if (replies != null && !replies.isEmpty() && replies.size() + getPageOffset() >= replyTotal) {
            sortReplies();
            replyListAdapter.notifyDataSetChanged();
            noticeBodyView.setReplyOrderEnable(true);
        } else {
            replies.clear();
            replyTotal = 0;
            replyListAdapter.notifyDataSetChanged();
            footerView.setLoadMoreEnable(true);
            footerView.reset();
            noticeBodyView.setReplyOrderEnable(true);
        }
    }

    //回复评论
    void replyTo(TopicReply parentReply) {
        // The hint names the author being answered until onActivityResult restores the default
        // hint.
        this.parentReply = parentReply;
        replyInput.setHint(getString(R.string.topiclist_code_Reply) + this.parentReply.getCreater_name());
        // A pending edit is dropped so the editor opens as a new answer and not as an edit of
        // editReply.
        if (editingReply) {
            setEditing(false);
            replyDraft = null;
            editReply = null;
            editIndex = -1;
        }else {
            lineView.setVisibility(View.GONE);
        }
        replyDraft = null;
        openReplyEditor();
    }

    final void praiseNotice() {
        // Ignored while a praise request is running or before a notice is loaded.
        if (praiseInProgress || notice == null) {
            return;
        }
        String url = UrlBuilder
                .addOrCancelPraiseUrl(activity, 0, noticeId + "", notice.getIsPraise() == 1 ? -1 : 1);
        PraiseTask praiseTask = new PraiseTask(getActivity());
        praiseTask.setCallback(new PraisePostTask());
        praiseTask.execute(new String[]{url});
    }
    final void loadReplies() {
        loaderManager.destroyLoader(LOADER_TOPIC_REPLIES);
        // The next page follows from what is already covered. For example, 20 replies with offset
        // 0 gives (20 + 0) / 20 + 1 = 2. A refresh from the top always requests page 1.
        int page = (replies.size() + getPageOffset()) / PAGE_SIZE + 1;
        if (refreshFromTop) {
            page = 1;
        }
        // Reply images are sized for the screen width minus 70dp, and the same width goes to the
        // reply editor.
        imageMaxWidth = DensityUtils.getScreenWidth(activity) - DensityUtils.dip2px(activity, 70.0F);
        String loadUrl = UrlBuilder.noticeRepliesUrl(noticeId,
                currentUser.getId(), page, PAGE_SIZE, replyOrder.getOrders(), imageMaxWidth);
        Bundle args = new Bundle();
        args.putString("url", loadUrl);
        loaderManager.initLoader(LOADER_TOPIC_REPLIES, args, new ReplyListCallback(page));
    }

    private void sortRepliesAsync(List<TopicReply> replies) {
        if (replies != null) {
            // The fetched page goes to CollectLiveIdsTask on its own new thread. The caller then
            // appends the same list to replies.
            new Thread(new CollectLiveIdsTask(this, replies)).start();
        }
    }

    private int findReplyIndex(List<TopicReply> replies) {
        // Returns the index of the top-level reply that is the target or holds it among its nested
        // answers, or -1 if no loaded reply matches. A target nested under replies.get(3) gives 3.
        for (int i = 0; i < replies.size(); i++) {
            TopicReply reply = replies.get(i);
            if (reply.getId() == targetReplyId) {
                return i;
            }
            List<TopicReply> secondReplies = reply.getSecond_data();
            for (int j = 0; secondReplies != null && j < secondReplies.size(); j++) {
                TopicReply sreply = secondReplies.get(j);
                if (sreply.getId() == targetReplyId) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void markNoticeRead() {
        String readUrl = UrlBuilder.readNoticeUrl(getActivity(),notice.getId());
        // Runs on the shared single-thread executor; ReadCountTask gets the NoticeReadResult.
        new NetworkTask<>(activity, readUrl, NoticeReadResult.class, new ReadCountTask(this))
                .executeOnExecutor(backgroundExecutor, new String[0]);
    }

    void updateReadCount(int read_count) {
        // The header is rebound with the new read count, and a NoticeEntry is posted on the
        // default EventBus with the updated notice.
        notice.setCount_read(read_count);
        noticeBodyView.setData(notice);
        EventBus.getDefault().post(new NoticeEntry(notice, 2));
    }

    private void openReplyEditor() {
        // Mode 0 is the plain text entry point.
        startReplyEditor(0);
    }

    private void startReplyEditor(int templateType) {
        // inputType is 0 from the reply box or for a text-only edit, 1 from the image button or
        // when the edited reply has images, 2 when it has attachments, and 3 from the smiley
        // button. parentReply and editReply travel in the bundle and come back through
        // onActivityResult.
        Bundle b = new Bundle();
        b.putParcelable("parentReply", parentReply);
        b.putParcelable("editReply", editReply);
        b.putParcelable("noticeInfo", notice);
        b.putInt("resultImageWidth", imageMaxWidth);
        b.putInt("inputType", templateType);
        b.putString("typeStr", typeName);
        Intent intent = new Intent(activity, NoticeReplyEditorActivity.class);
        intent.putExtra("args", b);
        getActivity().startActivityForResult(intent, REQUEST_REPLY_EDITOR);
    }

    /**
     * Inner adapter, wrapped by replyListAdapter. onActivityResult reaches it directly to change
     * the delete option.
     */
    private NoticeReplyAdapter adapter;

    public void deleteReply(TopicReply reply) {
        try {
            // The result is applied locally in DeleteReplyCallback, without reloading the page.
            loaderManager.destroyLoader(LOADER_DELETE_REPLY);

            loadingView.setVisibility(View.VISIBLE);

            String loadUrl = UrlBuilder.replyDeleteUrl(notice.getId(),reply.getId());
            Bundle args = new Bundle();
            args.putString("url", loadUrl);
            loaderManager.initLoader(LOADER_DELETE_REPLY, args, new DeleteReplyCallback(reply));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void openLoginInfo(String puid) {
        Intent intent = new Intent(activity, LoginInfoActivity.class);
        intent.putExtra("uid", puid);
        getActivity().startActivityForResult(intent, REQUEST_LOGIN_INFO);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

       // Coming back from the profile screen turns the adapter's delete option back on.
       if (requestCode == REQUEST_LOGIN_INFO) {
            if (adapter != null) {
                adapter.setHideDelete(false);
            }
        } else if (requestCode == REQUEST_REPLY_EDITOR) {
            if (resultCode == Activity.RESULT_OK) {
                TopicReply result = data.getParcelableExtra("reply");
                if (result != null) {
                    // A null editReply means the editor created a new reply, not an edit.
                    if (editReply == null) {
                        if (parentReply != null) {
                            // top-level reply that holds the replied-to entry, and the entry itself
                            TopicReply parent = null;
                            TopicReply target = null;
                            // Finds the loaded top-level reply that is the replied-to entry or
                            // holds it among its nested answers. target is the matching entry and
                            // parent is the top-level reply that will take the new answer. If
                            // neither is found on the loaded pages, the new answer is not added to
                            // the list.
                            for (TopicReply reply : replies) {
                                if (reply.getId() == parentReply.getId()) {
                                    parent = reply;
                                    target = reply;
                                    break;
                                }
                                List<TopicReply> second = reply.getSecond_data();
                                if (second != null) {
                                    for (TopicReply reply1 : second) {
                                        if (reply1.getId() == parentReply.getId()) {
                                            target = reply1;
                                            break;
                                        }
                                    }
                                    if (target != null) {
                                        parent = reply;
                                        break;
                                    }
                                }
                            }
                            if (parent != null) {
                                // An answer to a nested entry records whom it answers. An answer
                                // to a top-level reply needs no replyTo because it sits under that
                                // reply.
                                if (!target.equals(parent)) {
                                    TopicReply to = new TopicReply();
                                    to.setReplyToUid(parentReply.getCreater_id());
                                    to.setReplyToName(parentReply.getCreater_name());
                                    result.setReplyTo(to);
                                }
                                if (parent.getSecond_data() == null) {
                                    parent.setSecond_data(new ArrayList<TopicReply>());
                                }
                                parent.getSecond_data().add(result);
                            }
                        } else {
                            // A new top-level reply is appended and the list resorted so it lands
                            // in the current order.
                            replies.add(result);
                            sortReplies();
                        }
                        // Only top-level replies count toward replyTotal and the notice's reply
                        // count; nested answers leave both unchanged.
                        if (parentReply == null) {
                            replyTotal++;
                            notice.setReply_count(notice.getReply_count() + 1);
                        }

                        replyListAdapter.notifyDataSetChanged();
                        parentReply = null;
                        replyInput.setHint(getString(R.string.something_xuexitong_reply) + typeName);

                        // The footer says whether more pages remain. For example, 20 loaded with
                        // offset 0 and replyTotal 21 keeps load-more on, while 21 of 21 turns it
                        // off with the end-of-list text.
                        if (replies.size() + getPageOffset() >= replyTotal) {
                            footerView.setLoadMoreEnable(false);
                            if (replies.size() == 0) {
                                footerView.setText(getString(R.string.something_xuexitong_NoCommentsFound));
                                noticeBodyView.setReplyOrderVisiable(View.GONE);
                                if(notice.getPraise_users() == null || notice.getPraise_users().isEmpty()) {
                                    noticeBodyView.setPraisePanelVisiable(View.GONE);
                                }
                            } else {
                                footerView.setText(getString(R.string.topiclist_code_thatall));
                                noticeBodyView.setPraisePanelVisiable(View.VISIBLE);
                                noticeBodyView.setReplyOrderVisiable(View.VISIBLE);
                            }
                        } else {
                            footerView.setLoadMoreEnable(true);
                        }
                    } else {
                        // The edit is copied into the existing object held in replies, so the
                        // adapter shows it without reloading. Attachments are replaced only when
                        // the result carries some.
                        editReply.setContent(result.getContent());
                        editReply.setImg_data(result.getImg_data());
                        editReply.setUpdateText(result.getUpdateText());
                        editReply.setAtTo(result.getAtTo());
                        if (result.getAttachment() != null && result.getAttachment().size() > 0) {
                            editReply.setAttachment(result.getAttachment());
                        }
                        replyListAdapter.notifyDataSetChanged();
                        replyInput.setHint(getString(R.string.something_xuexitong_reply) + typeName);

                        editReply = null;
                        parentReply = null;
                    }
                    refreshFlowers();
                }
            } else {
                // A cancelled editor clears the reply context, so the next tap opens a plain
                // top-level reply.
                replyInput.setHint(getString(R.string.something_xuexitong_reply) + typeName);

                editReply = null;
                parentReply = null;
            }
        } else if (requestCode == REQUEST_VALIDATE_FRIEND) {
            if (resultCode == Activity.RESULT_OK) {
                replyListAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_REFRESH) {
            if (resultCode == Activity.RESULT_OK) {
                // Refetches the notice, and binding it again rebuilds the header and reloads
                // replies.
                loadNotice();
            }
        }
    }

    private void sortReplies() {
        if (replies != null) {
            ReplyOrderComparator comparator = new ReplyOrderComparator(this);
            // Sorts in place. The adapter wraps the same list, so callers only need
            // notifyDataSetChanged. The ordering rule lives in ReplyOrderComparator.
            Collections.sort(replies, comparator);
        }
    }


    /**
     * Holds the reply being praised so the result can be applied to that same object in the list.
     */
    private final class ReplyPraiseCallback implements LoaderManager.LoaderCallbacks<TData<PraiseReplyResult>> {

        TopicReply reply;

        ReplyPraiseCallback(TopicReply reply) {
            this.reply = reply;
        }

        @Override
        public Loader<TData<PraiseReplyResult>> onCreateLoader(int id, Bundle args) {
            return id == LOADER_PRAISE_REPLY
                    ? new DepDataLoader<PraiseReplyResult>(activity, args, PraiseReplyResult.class, false)
                            : null;
        }

        @Override
        public void onLoadFinished(Loader<TData<PraiseReplyResult>> loader, TData<PraiseReplyResult> result) {
            handlePraiseResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<PraiseReplyResult>> loader) {
        }

        public void handlePraiseResult(Loader<TData<PraiseReplyResult>> loader, TData<PraiseReplyResult> result) {
            loaderManager.destroyLoader(LOADER_PRAISE_REPLY);
            // On success the reply's praise state flips and its count moves by one. Any other
            // result only hides the loading view.
            if (result.getResult() == 1) {
                if (reply.getIsPraise() == 0) {
                    reply.setIsPraise(1);
                    reply.setPraiseCount(reply.getPraiseCount() + 1);
                    replyListAdapter.notifyDataSetChanged();
                } else {
                    reply.setIsPraise(0);
                    reply.setPraiseCount(reply.getPraiseCount() - 1);
                    replyListAdapter.notifyDataSetChanged();
                }
            }
            loadingView.setVisibility(View.GONE);
        }

    }

    void praiseReply(TopicReply reply) {
        // Fast repeat taps do nothing.
        if (ClickUtils.isFastClick()) {
        } else {
            loaderManager.destroyLoader(LOADER_PRAISE_REPLY);
            loadingView.setVisibility(View.VISIBLE);

            String url = UrlBuilder.addOrCancelPraiseUrl(activity, 1, reply.getId()
                    + "", reply.getIsPraise() == 0 ? 1 : -1);
            Bundle args = new Bundle();
            args.putString("url", url);
            loaderManager.initLoader(LOADER_PRAISE_REPLY, args, new ReplyPraiseCallback(reply));
        }
    }

    /**
     * Handles the pin and unpin result for the reply that onReplyAction passed in.
     */
    private final class ReplyTopCallback implements LoaderManager.LoaderCallbacks<TData<NoticeReplyTopResult>> {

        TopicReply reply;

        ReplyTopCallback(TopicReply reply) {
            this.reply = reply;
        }

        @Override
        public Loader<TData<NoticeReplyTopResult>> onCreateLoader(int id, Bundle args) {
            return id == LOADER_REPLY_TOP
                    ? new DepDataLoader<NoticeReplyTopResult>(activity, args, NoticeReplyTopResult.class, false)
                            : null;
        }

        @Override
        public void onLoadFinished(Loader<TData<NoticeReplyTopResult>> loader, TData<NoticeReplyTopResult> result) {
            handleReplyTopResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<NoticeReplyTopResult>> loader) {
        }

        public void handleReplyTopResult(Loader<TData<NoticeReplyTopResult>> loader, TData<NoticeReplyTopResult> result) {
            loaderManager.destroyLoader(LOADER_REPLY_TOP);
            if (result.getResult() == 1) {
                // If editReply was cleared before the result arrived, the list reloads from page
                // 1. Otherwise the local top flag flips (1 - top turns 0 into 1 and back) and the
                // list is resorted.
                if (editReply == null) {
                    refreshFromTop = true;
                    loadReplies();
                } else {
                    editReply.setTop(1 - editReply.getTop());
                    sortReplies();
                    replyListAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtils.showToast(activity, result.getErrorMsg());
            }
            loadingView.setVisibility(View.GONE);
            // editReply is cleared on every path so the next editor launch isn't taken for an
            // edit.
            editReply = null;
        }

    }

    /**
     * Carries the page number requested so the handler can tell whether the list starts at the
     * top.
     */
    class ReplyListCallback implements LoaderManager.LoaderCallbacks<TDataList<TopicReply>> {
        final NoticeDetailFragment fragment = NoticeDetailFragment.this;

        public ReplyListCallback(int page) {
            this.pageIndex = page;
        }

        int pageIndex;

        @Override
        public Loader<TDataList<TopicReply>> onCreateLoader(int id, Bundle args) {
            return id == LOADER_TOPIC_REPLIES
                    ? new DataListLoader<TopicReply>(activity, args, TopicReply.class, false)
                    : null;
        }

        @Override
        public void onLoadFinished(Loader<TDataList<TopicReply>> loader, TDataList<TopicReply> msg) {
            handleReplyList(loader, msg);
        }

        public void handleReplyList(Loader<TDataList<TopicReply>> loader, TDataList<TopicReply> msg) {
            loaderManager.destroyLoader(LOADER_TOPIC_REPLIES);

            footerView.hideLoading();
            if (msg.getResult() == 1) {
                //消息定位模式
                if(sourceType == CommonConstants.MODE_REPLY_FOCUS) {
                    if(pageIndex==1) {
                        noticeBodyView.setLoadAllVisibility(View.GONE);
                    }else {
                        noticeBodyView.setLoadAllVisibility(View.VISIBLE);
                    }
                }
                List<TopicReply> list = msg.getData().getList();
                if (list != null) {
                    if(refreshFromTop){
                        refreshFromTop=false;
                        replies.clear();
                    }
                    // The server total is read only into an empty list, so later pages don't
                    // overwrite a total adjusted locally by adds and deletes.
                    if(replies.isEmpty()){
                        replyTotal = msg.getData().getAllCount();
                    }
                    //先执行一遍去重
                        for (int i = 0; i < replies.size(); i++) {
                            TopicReply item = replies.get(i);
                            for(int j = 0; j < list.size(); j++){
                                TopicReply listItem = list.get(j);
                                if(item.getId() == listItem.getId()){
                                    list.remove(j);
                                    break;
                                }
                            }
                        }
                        sortRepliesAsync(list);
                        replies.addAll(list);
                    replyListAdapter.notifyDataSetChanged();
                    refreshFlowers();
                    // Computed once, from the first successful page.
                    if (highlightPosition <= -1) {
                        highlightPosition = ImageDisplayUtil.getItemPosition(topicListView, visibleHeight);
                    }
                    // The focused reply is looked up once. The scroll is posted 200ms later, and
                    // only when the index is within the adapter's count.
                    if (sourceType == CommonConstants.MODE_REPLY_FOCUS && targetReplyId != 0) {
                        if (replies.size() > 0 && !scrolledToReply) {
                            scrolledToReply = true;
                            int index = findReplyIndex(replies);
                            if (index >= 0) {
                                int count = topicListView.getAdapter().getCount();
                                if (index < count) {
                                    handler.postDelayed(new ScrollToPositionRunnable(this, index), 200);
                                }
                            } else {
                                ToastUtils.showToast(activity, "没有找到该评论");
                            }

                        } else if(replies.isEmpty()){
                            ToastUtils.showToast(activity, "没有找到该评论");
                        }
                    }
                }
                // Once every reply is loaded, the load-all links are hidden.
                if (replies.size() >= replyTotal) {
                    loadAllView.setVisibility(View.GONE);
                    noticeBodyView.setLoadAllVisibility(View.GONE);
                }
                // Same footer rule as after posting: when every page is covered, load-more is off
                // and the footer shows either an empty-list message or the end-of-list text.
                if (replies.size() + getPageOffset() >= replyTotal) {
                    footerView.setLoadMoreEnable(false);

                    if (replies.size() == 0) {
                        noticeBodyView.setReplyOrderVisiable(View.GONE);
                        footerView.setText(activity.getString(R.string.pcenter_contents_NoComment));
                        if(notice.getPraise_users() == null || notice.getPraise_users().isEmpty()) {
                            noticeBodyView.setPraisePanelVisiable(View.GONE);
                        }
                    } else {
                        noticeBodyView.setPraisePanelVisiable(View.VISIBLE);
                        noticeBodyView.setReplyOrderVisiable(View.VISIBLE);
                        footerView.setText(getString(R.string.topiclist_code_thatall));
                    }
                } else {
                    footerView.setLoadMoreEnable(true);
                }
            } else {
                String defMsg = msg.getMsg();
                // A blank server message falls back to a fixed failure text.
                if (StringUtils.isBlank(defMsg)) {
                    defMsg = "评论加载失败";
                }

                ToastUtils.showToast(activity, defMsg);
            }
            // Either reply or notice loading can finish last. Whichever sees both flags set ends
            // the pull refresh.
            if (refreshing) {
                repliesLoaded = true;
                if (noticeLoaded && repliesLoaded) {
                    refreshing = false;
                    noticeLoaded = false;
                    repliesLoaded = false;
                    topicListView.finishRefresh();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<TDataList<TopicReply>> loader) {

        }
    }

    private class DeleteReplyCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        private TopicReply reply;

        public DeleteReplyCallback(TopicReply reply) {
            this.reply = reply;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            return id == LOADER_DELETE_REPLY ? new DepDataLoader<String>(activity, args, String.class, false) : null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> msg) {
            handleDeleteResult(loader, msg);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }

        public void handleDeleteResult(Loader<TData<String>> loader, TData<String> msg) {
            loaderManager.destroyLoader(LOADER_DELETE_REPLY);
            loadingView.setVisibility(View.GONE);

            // On success the server message is shown and the first loaded entry with the same id
            // is removed.
            if (msg.getResult() == 1) {
                ToastUtils.showToast(activity, msg.getMsg());
                for(int i = 0; i < replies.size(); i++){
                    TopicReply topicReply = replies.get(i);
                    // A top-level match also lowers replyTotal and recomputes the footer; for
                    // example, deleting 1 of 1 leaves an empty list with the no-comment text.
                    if (topicReply.getId() == reply.getId()) {
                        replies.remove(i);
                        replyTotal--;
                        if (replies.size() + getPageOffset() >= replyTotal) {
                            footerView.setLoadMoreEnable(false);
                            if (replies.size() == 0) {
                                noticeBodyView.setReplyOrderVisiable(View.GONE);
                                footerView.setText(getString(R.string.pcenter_contents_NoComment));
                                if(notice.getPraise_users() == null || notice.getPraise_users().isEmpty()) {
                                    noticeBodyView.setPraisePanelVisiable(View.GONE);
                                }
                            } else {
                                noticeBodyView.setReplyOrderVisiable(View.VISIBLE);
                                footerView.setText(getString(R.string.topiclist_code_thatall));
                            }
                        }else {
                            footerView.setLoadMoreEnable(true);
                        }
                        replyListAdapter.notifyDataSetChanged();
                        return;
                    }else {
                        // A nested match is only removed from its parent's list; the totals don't
                        // change.
                        List<TopicReply> subs = topicReply.getSecond_data();
                        for (int j = 0; subs != null && j < subs.size(); j++) {
                            if (subs.get(j).getId() == reply.getId()) {
                                subs.remove(j);
                                replyListAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            } else {
                String defMsg = msg.getErrorMsg();
                if (StringUtils.isBlank(defMsg)) {
                    defMsg = "抱歉，回复删除失败~~(>_<)~~，请稍后再试";
                }

                ToastUtils.showToast(activity, defMsg);
            }
        }
    }

    private class PraisePostTask implements TaskCallback {

        @Override
        public void onPreExecute() {
            // Runs before the request so praiseNotice rejects overlapping taps.
            praiseInProgress = true;
        }

        @Override
        public void onUpdateProgress(Object progress) {
        }

        @Override
        public void onPostExecute(Object result) {
            // The result is ignored once the fragment is detached, because it updates views.
            if (isAdded()) {
                TData data = (TData) result;
                if (data.getResult() == 1) {
                    if (notice.getIsPraise() == 0) {
                        notice.setIsPraise(1);
                        notice.setPraise_count(notice.getPraise_count() + 1);

                        // Praising puts the current user first in the praiser list, and creates
                        // the list if the notice had none.
                        PraiseUser praiseUser = new PraiseUser();
                        praiseUser.setUid(Integer.parseInt(currentUser.getId()));
                        praiseUser.setUname(currentUser.getRealName());

                        List<PraiseUser> users = notice.getPraise_users();
                        if (users == null) {
                            users = new ArrayList<PraiseUser>();
                            notice.setPraise_users(users);
                        }
                        users.add(0, praiseUser);

                    } else {
                        notice.setIsPraise(0);
                        notice.setPraise_count(notice.getPraise_count() - 1);
                        List<PraiseUser> praiseUsers = notice.getPraise_users();
                        // Withdrawing removes the first praiser whose uid, as a string, equals the
                        // current user's id.
                        if(praiseUsers!=null)
                        for (int i = 0; i < praiseUsers.size(); i++) {
                            PraiseUser praiseUser = praiseUsers.get(i);
                            String puid = praiseUser.getUid() + "";
                            if (puid.equals(currentUser.getId())) {
                                praiseUsers.remove(i);
                                break;
                            }
                        }
                    }
                    if (notice.getIsPraise() == 0) {
                        praiseButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.group_unpraise),
                                null, null,null);
                    } else {
                        praiseButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.group_praised),
                                null, null,null);
                    }

                    noticeBodyView.setPraiseUsers(notice);
                    // The praise panel hides only when nobody has praised and there are no
                    // replies.
                    if ((notice.getPraise_users() == null || notice.getPraise_users().isEmpty())
                            && (replies==null || replies.isEmpty())) {
                        noticeBodyView.setPraisePanelVisiable(View.GONE);
                    }
                    updatePraiseCount(notice.getPraise_count());
                } else {
                    String errorMsg = data.getErrorMsg();
                    if (StringUtils.isBlank(errorMsg)) {
                        // The state is unchanged after a failure, so isPraise 0 means adding a
                        // praise failed and 1 means withdrawing it failed.
                        if (notice.getIsPraise() == 0) {
                            errorMsg = "点赞失败了";
                        } else {
                            errorMsg = "取消点赞失败了";
                        }
                    }
                    ToastUtils.showToast(activity, errorMsg);
                }
                praiseInProgress = false;
            }
        }

    }

    private final class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The back and reload views are matched by id, and the other buttons by identity. Taps
            // on the share button do nothing.
            int id = v.getId();
            if (id == com.fanzhou.core.R.id.btnLeft) {
                activity.onBackPressed();
            } else if (id == com.elnoren.fanya.aphone.R.id.viewReload) {
                reloadView.setVisibility(View.GONE);
                loadNotice();
            } else if (v == praiseButton) {
                praiseNotice();
            } else if (v != shareButton) {
                if (v == replyInput) {
                    lineView.setVisibility(View.GONE);
                    openReplyEditor();
                } else if (v == selectImageButton) {
                    // Image and smiley buttons open the same editor in input modes 1 and 3.
                    startReplyEditor(1);
                } else if (v == smileyButton) {
                    startReplyEditor(3);
                }
            }
        }
    }

    final class ReplyPositionCallback implements LoaderManager.LoaderCallbacks<TData<ReplyPosition>> {
        final NoticeDetailFragment fragment = NoticeDetailFragment.this;

        private ReplyPositionCallback() {
        }

        @Override
        public Loader<TData<ReplyPosition>> onCreateLoader(int id, Bundle args) {
            return id == LOADER_REPLY_POSITION
                    ? new DepDataLoader<ReplyPosition>(activity, args, ReplyPosition.class, false)
                        : null;
        }

        @Override
        public void onLoadFinished(Loader<TData<ReplyPosition>> loader, TData<ReplyPosition> msg) {
            handlePositionResult(loader, msg);
        }

        /**
         * On success the returned record position is stored, and the footer is re-enabled to load
         * the page that holds it.
         */
        public void handlePositionResult(Loader<TData<ReplyPosition>> loader, TData<ReplyPosition> msg) {
            loaderManager.destroyLoader(LOADER_REPLY_POSITION);
            loadingView.setVisibility(View.GONE);

            if (msg.getResult() == 1) {
                recordPosition = msg.getData().getRecord();
                showLoadMoreFooter();
            } else {
                reloadView.setVisibility(View.VISIBLE);
                // On failure, reload taps go to a RefreshClickListener instead of ClickHandler.
                reloadView.setOnClickListener(new RefreshClickListener(this));

                String defMsg = msg.getErrorMsg();
                if (StringUtils.isBlank(defMsg)) {
                    defMsg = "加载失败";
                }

                ToastUtils.showToast(activity, defMsg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<ReplyPosition>> loader) {

        }
    }

    private class NoticeCallback implements LoaderManager.LoaderCallbacks<TMsg<NoticeInfo>> {

        @Override
        public Loader<TMsg<NoticeInfo>> onCreateLoader(int id, Bundle args) {
            return id == LOADER_NOTICE_INFO ? new MsgLoader<NoticeInfo>(activity, args, NoticeInfo.class, false) : null;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<NoticeInfo>> loader, TMsg<NoticeInfo> msg) {
            handleNoticeResult(loader, msg);
        }

        @Override
        public void onLoaderReset(Loader<TMsg<NoticeInfo>> loader) {

        }

        /**
         * MsgLoader returns its payload through getMsg(), and a null payload leaves the screen
         * unbound.
         */
        public void handleNoticeResult(Loader<TMsg<NoticeInfo>> loader, TMsg<NoticeInfo> msg) {
            loaderManager.destroyLoader(LOADER_NOTICE_INFO);

            loadingView.setVisibility(View.GONE);

            if (msg.getResult() == 1) {
                NoticeInfo data = msg.getMsg();
                if (data != null) {
                    rightButton.setVisibility(View.VISIBLE);
                    notice = data;
                    bindNotice();
                }
            } else {
                // Result -20 shows the reload view so the user can retry. Any other failure hides
                // the reply bar.
                if (msg.getResult() == -20) {
                    reloadView.setVisibility(View.VISIBLE);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
                String defMsg = msg.getErrorMsg();
                if (StringUtils.isBlank(defMsg)) {
                    defMsg = typeName + "内容加载失败了";
                }

                ToastUtils.showToast(activity, defMsg);
            }

            // See the refresh coordination note on the replies callback.
            if (refreshing) {
                noticeLoaded = true;
                if (noticeLoaded && repliesLoaded) {
                    refreshing = false;
                    noticeLoaded = false;
                    repliesLoaded = false;
                    topicListView.finishRefresh();
                }
            }
        }
    }

/**
 * 接受通知
 */
    private final class NoticeAcceptCallback implements LoaderManager.LoaderCallbacks<TData<NoticeInfo>> {

        @Override
        public Loader<TData<NoticeInfo>> onCreateLoader(int id, Bundle args) {
            return id == LOADER_DELETE_NOTICE ? new DepDataLoader<NoticeInfo>(activity, args, NoticeInfo.class, false)
                            : null;
        }

        @Override
        public void onLoadFinished(Loader<TData<NoticeInfo>> loader, TData<NoticeInfo> msg) {
            handleAcceptResult(loader, msg);
        }

        @Override
        public void onLoaderReset(Loader<TData<NoticeInfo>> loader) {

        }

        /**
         * On success the notice gets status 1 and any logo the server returned. It is then passed
         * back as the activity result with RESULT_OK, and the activity finishes.
         */
        public void handleAcceptResult(Loader<TData<NoticeInfo>> loader, TData<NoticeInfo> msg) {
            loaderManager.destroyLoader(LOADER_DELETE_NOTICE);

            loadingView.setVisibility(View.GONE);

            if (msg.getResult() == 1) {
                NoticeInfo data = msg.getData();
                notice.setStatus(1);
                if(data!=null && !TextUtils.isEmpty(data.getLogo())){
                    notice.setLogo(data.getLogo());
                }
                Intent intent = new Intent();
                intent.putExtra("notice", notice);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();

                ToastUtils.showToast(activity, msg.getMsg());
            } else {
                ToastUtils.showToast(activity, msg.getErrorMsg());
            }
        }
    }

    /**
     * Zero or a negative count hides the counter instead of showing 0.
     */
    private void updatePraiseCount(int count) {
        if (count > 0) {
            praiseCountView.setText(count+"");
            praiseCountView.setVisibility(View.VISIBLE);
        } else {
            praiseCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Index of the row being edited. replyTo resets it to -1 when an edit is dropped.
     */
    private int editIndex;

    /**
     * The editor mode follows the reply's content: images take priority (mode 1), then attachments
     * (2), else plain text (0).
     */
    void startEditingReply(TopicReply reply, int index) {
        setEditing(true);
        editReply = reply;
        editIndex = index;
        List<TopicImage> images = reply.getImg_data();
        if (images != null && images.size() > 0) {
            startReplyEditor(1);
        } else {
            if (reply.getAttachment() != null && !reply.getAttachment().isEmpty()) {
                startReplyEditor(2);
            } else {
                startReplyEditor(0);
            }
        }
    }

    private void setEditing(boolean editing) {
        editingReply = editing;
    }

    private void restoreDraft() {
        // Drafts are keyed per notice as "notice_" plus the id, inside the user-scoped DraftDao.
        String draftId = "notice_" + noticeId;
        Map<String, String> draft = draftDao.getDraft(draftId);
        if (draft != null) {
            String replyContent = draft.get("replyContent");
            if (StringUtils.isEmpty(replyContent)) {
                replyInput.setHint(getString(R.string.something_xuexitong_reply) + typeName);

            } else {
                // A saved draft is shown as the hint, not as text, so the box previews the draft.
                replyInput.setHint(replyContent);
            }
            String images = draft.get("images");
            int imageCount = 0;
            if(!StringUtils.isBlank(images)) {
                try {
                    // The image list is parsed as JSON into strings and only non-blank entries
                    // count. A parse error leaves the count at 0 and hides the badge. For example,
                    // entries "a", "" and "b" give 2.
                    List<String> imageList =  (List<String>) JsonHelper
                            .getInstance().fromJson(images, new ImageListTypeToken(this).getType());
                    if (imageList != null && !imageList.isEmpty()) {
                        for (String url : imageList) {
                            if (!StringUtils.isBlank(url)) {
                                imageCount++;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (imageCount > 0) {
                imageCountView.setText(imageCount + "");
                imageCountView.setVisibility(View.VISIBLE);
            } else {
                imageCountView.setVisibility(View.GONE);
                imageCountView.setText("");
            }
        } else {
            replyInput.setHint(getString(R.string.something_xuexitong_reply) + typeName);
            imageCountView.setVisibility(View.GONE);
            imageCountView.setText("");
        }
    }
}
