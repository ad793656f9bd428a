/*
 * Runs the home tab: it shows a web page for the user's current invite unit inside a child
 * fragment, and it builds the header from stored invite-unit JSON, the avatar and the flower
 * (petal) statistics. It also sends header clicks, popup choices and scanned QR or ISBN text to
 * other screens. The lifecycle order matters: onAttach caches the activity and singletons,
 * onCreate records the user and unit ids and registers on EventBus, onCreateView binds views and
 * starts loads, and onActivityCreated binds AccountService. onDestroyView and onDestroy undo those
 * steps. The "inviteUnit" preferences and the visibility of webContainer are shared state that
 * several methods read to decide what to show.
 */
package com.elnoren.mobile.resource.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.chat.ui.AddImGroupByQRCodeActivity;
import com.elnoren.mobile.common.scholarship.ScholarshipProvider;
import com.elnoren.mobile.group.AvatarUrlHelper;
import com.elnoren.mobile.group.ui.AddGroupByQRCodeActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.AccountListener;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.InvitationCodeActivity;
import com.elnoren.mobile.login.ui.LoginNavigator;
import com.elnoren.mobile.login.ui.LogoutListener;
import com.elnoren.mobile.main.Model.BackTopEvent;
import com.elnoren.mobile.main.Model.InviteCodeSuccessEvent;
import com.elnoren.mobile.main.SkinManager;
import com.elnoren.mobile.main.branch.PersonCenterFragment;
import com.elnoren.mobile.main.ui.FaxianSearchActivity;
import com.elnoren.mobile.main.ui.PopupMenu;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceLoadTask;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.PetalRatioCalculator;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.ui.ValidateUserCodeActivity;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.elnoren.mobile.scan.CaptureISBNLoading;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.PrefUtil;
import com.elnoren.mobile.util.ViewUtil;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.elnoren.mobile.widget.DragGridView;
import com.elnoren.util.AppPaths;
import com.fanzhou.AppConfig;
import com.fanzhou.bookstore.util.BookstoreUtil;
import com.fanzhou.image.loader.ImageDisplaySize;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.scholarship.ScholarshipManager;
import com.fanzhou.util.AppUtils;
import com.fanzhou.util.StatisticsUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.util.UriUtil;
import com.fanzhou.widget.CircleImageView;
import com.google.zxing.client.android.CaptureActivity2;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页界面
 */
public class UnitHomeFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, SkinManager.SkinChangeListener {

    private static final String TAG = UnitHomeFragment.class.getSimpleName();

    /**
     * Created along with the fragment, so it posts to the thread that built it. onShow uses it to
     * run RefreshTask on a later turn of that thread's message queue instead of inside onShow
     * itself.
     */
    private Handler handler = new Handler();

    /**
     * Set in onAttach and used in place of getActivity() almost everywhere, so nearly every method
     * here needs onAttach to have run first.
     */
    Activity activity;

    /**
     * Backing list shared with unitAdapter. onItemClick indexes it by the grid position, so the
     * adapter and this field must keep pointing at the same list object.
     */
    private List<Resource> subscriptions;

    private SubscriptionAdapter unitAdapter;

    private ResourceLoadTask userDataTask;

    /**
     * Snapshot taken in onCreate. onResume compares it with LoginManager's current user id to
     * detect an account switch.
     */
    private String lastUserId;

    /**
     * Snapshot of the user's unit id. onResume compares it in the same way as lastUserId and
     * refreshes the title when either one differs.
     */
    private String lastUnitId;

    /**
     * Created in initAdapter, so it stays null until the view has been built once. The scan and
     * activity-result paths check it for null before opening a resource.
     */
    ResourceOpener resourceHelper;

    // 登录信息绑定
    AccountService.AccountBinder accountBinder;

    // 账号服务连接
    ServiceConnection serviceConnection = new AccountServiceConnection(this);

    // 登录监听
    AccountListener accountListener = new UnitSelectCallback(this);

    // 登陆成功后绑定单位监听
    LogoutListener bindListener = new LogoutCallback(this);

    // 头像
    private CircleImageView avatarImage;

    /* 头像下载 */
    private ImageLoader2 imageLoader;
    /* 登录工具类 */
    private LoginManager loginManager;
    int scanState = 0;
    /**
     * Taken from getLoaderManager() in onAttach and passed to FlowerManager for the personal
     * flower request.
     */
    protected LoaderManager loaderManager;

    /* 点击搜索按钮 */
    private RelativeLayout searchLayout;

    StatisUserDataView flowerView;

    /**
     * The last non-null data given to updateFlowerView. refreshFlower rebinds it when
     * FlowerManager reports the counts as cached, instead of asking again.
     */
    UserFlowerData flowerData;

    private FlowerManager flowerManager;

    /**
     * Built in onAttach from the avatar_width and avatar_height integer resources.
     */
    private ImageDisplaySize avatarLoader;

    /**
     * A preferences file holding a single JSON string under INVITE_PREFS_KEY, with the fields
     * size, weburl and displayname. refreshInviteUnit, onChangeInviteCode and setTitleFromUnit
     * read it, and this class never writes it.
     */
    private static final String INVITE_PREFS = "inviteUnit";

    private static final String INVITE_PREFS_KEY = "json";

    PetalRatioCalculator flowerService;


    /**
     * 通用主界面
     */
    private WebAppViewerFragment webFragment;

    /**
     * The left and right header layouts. updateTitleWidths gives both the same width.
     */
    RelativeLayout rightLayout;
    RelativeLayout leftLayout;
    /**
     * Hidden at bind time and shown by refreshInviteUnit when there is no web URL. A click on it
     * takes the same path as a click on the title.
     */
    private View reloadView;
    /**
     * Its visibility acts as a flag. notifyWebFragmentRefresh signals the web page only while it
     * is VISIBLE, and onChangeInviteCode shows it again.
     */
    FrameLayout webContainer;
    TextView titleText;
    private RelativeLayout titleLayout;

    private SkinManager homeThemeManager;

    private TextView knowableText;

    /**
     * The new-user guide overlay. Tapping knowableText hides it.
     */
    private View newUserGuideView;

    private Button leftButton;

    private final static int LAUNCH_REQUEST_CODE = 65315;

    private Button personalButton;

    private Button addButton;

    private RelativeLayout photoLayout;

    public static UnitHomeFragment newInstance() {
        return new UnitHomeFragment();
    }

    /**
     * Caches everything that onCreate and onCreateView need (activity, image loader, login
     * manager, loader manager). Those methods dereference these fields without checking them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        imageLoader = ImageLoader2.getInstance();
        loginManager = LoginManager.getInstance(this.activity);
        // 头像处理
        int width = getResources().getInteger(com.elnoren.mobile.jiaxingshilib.R.integer.avatar_width);
        int height = getResources().getInteger(com.elnoren.mobile.jiaxingshilib.R.integer.avatar_height);
        // Both dimensions come from integer resources, so the avatar size can vary by resource
        // configuration.
        avatarLoader = new ImageDisplaySize(width, height);
        loaderManager = getLoaderManager();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The baseline for onResume's change check. It is read before any view exists.
        lastUserId = getUserId();
        lastUnitId = getUnitId2();

        // Gives the ScholarshipManager singleton a new ScholarshipProvider bound to this activity
        // every time the fragment is created.
        ScholarshipManager.getInstance().setProvider(new ScholarshipProvider(getActivity()));

        flowerManager = FlowerManager.getInstance();
        flowerService = PetalRatioCalculator.getInstance(activity);
        // Starts a DelayedRefreshThread immediately, without the delay.
        loadUnitData(false);
        // This makes onBackTop and onChangeInviteCode live from creation until onDestroy, even
        // while the view is destroyed.
        EventBus.getDefault().register(this);

    }

    /**
     * Each call starts a new DelayedRefreshThread and passes the delay flag through. Nothing here
     * stops two calls from running side by side.
     */
    void loadUnitData(boolean delay) {
        DelayedRefreshThread refreshTask = new DelayedRefreshThread(this, delay);
        refreshTask.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and bound, the adapter created and the invite page loaded only
        // when getView() returns no view. Otherwise that view is reused as is.
        rootView = getView();
        if (rootView == null) {
            rootView = inflater.inflate(com.elnoren.mobile.jiaxingshilib.R.layout.unit_sub_homepage, container, false);
            bindViews(rootView);
            initAdapter();
            refreshInviteUnit();
        }

        // A reused view may still sit in an old container. Returning it while it has a parent
        // would make the framework's addView throw IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);

        //获取花瓣的初始化配置
        requestFlowerList();
        // The flower list and global settings are requested on every view creation, but personal
        // petal data only for a logged-in user.
        if (loginManager.isLoggedIn())
            requestUserFlower();//请求个人花瓣数据


        //获取全局开关的配置
        loadFlowerSettings();

        loadAvatar();
        // Runs after loadAvatar so that both header sides are measured in their current state.
        updateTitleWidths();
        return rootView;
    }

    /**
     * Reads the stored invite JSON to decide whether to show the title arrow and which page to
     * load. With no stored JSON, size stays 1 and the URL comes from UrlBuilder.yqgUrl(), so the
     * arrow is hidden. With stored JSON {"size":3,"weburl":""}, a non-guest gets the arrow, and
     * the blank URL hides the web container and shows reloadView. optInt gives 0 when "size" is
     * missing, which also hides the arrow. Any exception, such as unparsable JSON, is printed and
     * leaves the views as they were.
     */
    final void refreshInviteUnit() {
        try {
            String inviteUnitStr = null;
            int size = 1;//未设置时默认为1个
            String educloudUrl = "";
            SharedPreferences sp = activity.getSharedPreferences(INVITE_PREFS, Context.MODE_PRIVATE);
            inviteUnitStr = sp.getString(INVITE_PREFS_KEY, "");
            if (!StringUtils.isEmpty(inviteUnitStr)) {
                JSONObject obj = new JSONObject(inviteUnitStr);
                size = obj.optInt("size");
                educloudUrl = obj.optString("weburl");
            } else {
                educloudUrl = UrlBuilder.yqgUrl();

            }
            // A guest never gets the arrow, whatever the stored size.
            setTitleArrowVisible(LoginManager.getInstance(activity).isGuest() ? false : (size > 1));
            if (StringUtils.isBlank(educloudUrl)) {
                if (webContainer.getVisibility() == View.VISIBLE) {
                    webContainer.setVisibility(View.GONE);
                }
                reloadView.setVisibility(View.VISIBLE);
            } else {
                loadWebPage(educloudUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also toggles whether titleLayout takes clicks, so the unit popup can be opened from the
     * title only while the down arrow is shown.
     */
    void setTitleArrowVisible(boolean isVisible) {
        titleLayout.setClickable(isVisible);
        if (isVisible) {
            Drawable drawableRight = getResources().getDrawable(com.elnoren.mobile.jiaxingshilib.R.drawable.white_ic_down);
            titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        } else {
            titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Builds a new pull-to-refresh WebAppViewerFragment on every call and replaces whatever
     * flContainer holds. webFragment therefore always refers to the newest page.
     */
    private void loadWebPage(String url) {

        webContainer.setVisibility(View.VISIBLE);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setCanPull(true);
        webFragment = WebAppViewerFragment.newInstance(params);
        // commitAllowingStateLoss does not throw if the host state has already been saved. This
        // matters because the method can run from an EventBus event while the fragment is not in
        // the foreground.
        getChildFragmentManager().beginTransaction().replace(com.elnoren.mobile.jiaxingshilib.R.id.flContainer,
                webFragment).commitAllowingStateLoss();
    }

    /**
     * Only index 0 is handled, and it scrolls the web page to the top. The event is ignored until
     * a web fragment exists.
     */
    @Subscribe
    public void onBackTop(BackTopEvent event) {

        if (event.getIndex() == 0) {
            if (webFragment != null)
                webFragment.setWebViewScroll(0, 0);
        }
    }

    /**
     * optString returns an empty string rather than null when "displayname" is missing, so the
     * title is set even then. Empty or invalid stored text throws JSONException and shows a toast.
     * refreshInviteUnit still runs afterwards because it sits outside the try.
     */
    @Subscribe
    public void onChangeInviteCode(InviteCodeSuccessEvent event) {
        try {
            String inviteUnitStr = null;
            inviteUnitStr = activity.getSharedPreferences(INVITE_PREFS, Context.MODE_PRIVATE).getString(INVITE_PREFS_KEY, "");
            JSONObject obj = new JSONObject(inviteUnitStr);
            String diaplay = obj.optString("displayname");
            if (diaplay != null) {
                setTitleTextSize(diaplay.length());
                titleText.setText(diaplay);
            }
            if (webContainer.getVisibility() == View.GONE) {
                webContainer.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showText(activity, "获取当前主界面名称失败");
        }
        refreshInviteUnit();
    }

    /**
     * bindService with flags 0 omits BIND_AUTO_CREATE, so the connection completes only once
     * AccountService exists. The unbind is in onDestroyView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.bindService(new Intent(activity, AccountService.class), serviceConnection, 0);
        // Handles scan text carried by the intent that launched the host activity.
        // handleScanResult does nothing when that intent has no "CaptureIsbn" extra.
        handleScanResult(getActivity().getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is rebuilt only when the user id or the unit id changed since the last
        // snapshot, and the snapshot is refreshed first.
        if (!StringUtils.isEqual(lastUserId, getUserId()) || !StringUtils.isEqual(lastUnitId, getUnitId2())) {
            lastUserId = getUserId();
            lastUnitId = getUnitId2();
            setTitleFromUnit(LoginManager.getInstance(activity).getUnitInfo());
        }

        checkNewVersion();
        // Runs on every resume, but it signals the page only when a refresh time is pending.
        notifyWebFragmentRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sent on pause and also at the start of every click, so web dialogs are told to hide
        // whenever the user leaves or touches the header.
        WebDialogHelper.sendHideDialogBroadcast(activity);
    }

    @Override
    public void onShow() {
        super.onShow();
        notifyWebFragmentRefresh();
        if (loginManager.isLoggedIn())
            requestUserFlower();//请求个人花瓣数据

        // RefreshTask runs after onShow returns, through the handler's queue.
        handler.post(new RefreshTask(this));
    }

    @Override
    public void onHide() {
        super.onHide();
        FragmentManager fm = getFragmentManager();
        // Pops only the top back-stack entry, and only when there is one, each time the tab is
        // hidden.
        if (fm.getBackStackEntryCount() > 0)
            fm.popBackStackImmediate();

    }

    /**
     * RssPrefs' refresh time works as a pending flag. When it is above 0 and the web container is
     * visible, the web fragment gets sendRefreshEvent(1) and the flag is reset to 0, so it fires
     * once. While the container is hidden, the flag is kept for a later resume or show.
     */
    private void notifyWebFragmentRefresh() {
        long refresh = RssPrefs.getRefreshTime(activity);
        if (webContainer.getVisibility() == View.VISIBLE && refresh > 0) {
            Fragment fragment = getChildFragmentManager().findFragmentById(com.elnoren.mobile.jiaxingshilib.R.id.flContainer);
            // 通知网页刷新
            if (fragment != null && fragment instanceof WebAppViewerFragment) {
                ((WebAppViewerFragment) fragment).sendRefreshEvent(1);
                RssPrefs.setRefreshTime(activity, 0);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // userDataTask is cancelled with interruption if it is still running, then cleared so a
        // new view starts fresh.
        if (userDataTask != null) {
            if (!userDataTask.isCancelled()) {
                userDataTask.cancel(true);
            }
            userDataTask = null;
        }
        // The binder is null if the service never connected. In that case there is nothing to
        // remove, but unbindService below still runs.
        if (accountBinder != null) {
            accountBinder.removeAccountListener(accountListener);
            accountBinder.removeLogoutListener(bindListener);
        }
        // Paired with the bindService in onActivityCreated.
        activity.unbindService(serviceConnection);

        // Clears the bookstore user info with empty strings when the view goes away.
        BookstoreUtil.setUserInfo(activity, "", "");
    }


    public void checkNewVersion() {
        String versionName = AppUtils.getVersionName(getActivity().getApplicationContext());
        String oldVersionName = (String) PrefUtil.get(getActivity(), "versionCode", "");
        if (!LoginManager.getInstance(getActivity()).isLoggedIn() || loginManager.getUserInfo().getNeedIntruction() == 1
                || !versionName.equals(oldVersionName) || !oldVersionName.equals("")) {
            // 不显示新手引导页
        }
    }

    /**
     * When the user info's need-input-code flag is 1, InvitationCodeActivity opens with
     * mustBindHome 1. Because it is started from the activity, the request-889 result reaches the
     * host activity rather than this fragment.
     */
    public void promptInviteCodeIfNeeded() {
        if (loginManager.getUserInfo().getNeedInputCode() == 1) {
            // is_need_input_code=1时提示"请输入邀请码"
            openInvitationCode(activity, 1);
        }

    }


    /**
     * Must run after bindViews, because subscriptionGrid is assigned there. resourceHelper
     * receives whatever accountBinder holds at this moment as its login checker.
     */
    private void initAdapter() {
        setTitleFromUnit(LoginManager.getInstance(activity).getUnitInfo());
        subscriptions = new ArrayList<Resource>();
        resourceHelper = new ResourceOpener(activity);
        resourceHelper.setLoginChecker(accountBinder);
        unitAdapter = new SubscriptionAdapter(activity, subscriptions);
        subscriptionGrid.setAdapter(unitAdapter);
    }

    /**
     * The display name comes from the stored JSON's "displayname", and the string resource home is
     * used when that is blank or missing. A parse failure is printed and skips the sizing and text
     * setting inside the try.
     */
    protected void setTitleFromUnit(UnitInfo unitInfo) {
        try {

            String diaplay = null;

            SharedPreferences sp = activity.getSharedPreferences(INVITE_PREFS, Context.MODE_PRIVATE);
            String inviteUnitStr = sp.getString(INVITE_PREFS_KEY, "");
            if (!StringUtils.isEmpty(inviteUnitStr)) {
                JSONObject obj = new JSONObject(inviteUnitStr);

                diaplay = obj.optString("displayname");

            }
            if (StringUtils.isBlank(diaplay)) {
                diaplay = activity.getResources().getString(com.fanzhou.core.R.string.home);
            }
            setTitleTextSize(diaplay.length());
            titleText.setText(diaplay);
        } catch (Exception e) {
            e.printStackTrace();
        }

        titleText.setText(com.elnoren.mobile.jiaxingshilib.R.string.this_app_name);
    }

    /**
     * A name longer than 8 characters gets 14sp, otherwise 15sp. A 9-character name gets 14f and
     * an 8-character name gets 15f.
     */
    void setTitleTextSize(int wordsNum) {
        if (wordsNum > 8) {
            titleText.setTextSize(14f);
        } else {
            titleText.setTextSize(15f);
        }
    }

    /**
     * 绑定界面View
     *
     * @param v
     */
    private void bindViews(View v) {
        rightLayout = (RelativeLayout) v.findViewById(com.fanzhou.core.R.id.rlRight);
        leftLayout = (RelativeLayout) v.findViewById(com.fanzhou.core.R.id.rlLeft);
        titleText = (TextView) v.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvAppTitle);
        titleLayout = (RelativeLayout) v.findViewById(com.fanzhou.scholarship.R.id.rlTitle);
        titleLayout.setOnClickListener(this);

        personalButton = (Button) v.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btnPersonal);
        avatarImage = (CircleImageView) v.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.ivPhoto);
        photoLayout = (RelativeLayout) v.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.rl_photo);
        photoLayout.setOnClickListener(this);

        flowerView = (StatisUserDataView) v.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.userFlower);
        // The flower view is configured for 3 stars before any data is bound.
        flowerView.setStarNum(3);

        searchLayout = (RelativeLayout) v.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.searchView);// 请输入搜索功能
        searchLayout.setOnClickListener(this);

        addButton = (Button) v.findViewById(com.fanzhou.core.R.id.btnAdd);
        addButton.setOnClickListener(this);

        subscriptionGrid = (DragGridView) v.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.dgvSubscriptions);
        // 指点grid gridItem 逻辑
        subscriptionGrid.setOnItemClickListener(this);

        subscriptionGrid.setIsCanLongPress(false);

        // 设置布局容器
        webContainer = (FrameLayout) v.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.flContainer);

        // The manual ISBN panel. The edit field's IME action and the search button both lead to
        // searchIsbn, while cancel, tvTop and tvBottom only close the panel.
        manualInputView = v.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.manualInputIsbn);
        isbnEdit = (EditText) manualInputView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.etISBN);
        isbnEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        cancelButton = (Button) manualInputView.findViewById(io.vov.vitamio.R.id.btnCancel);
        searchButton = (Button) manualInputView.findViewById(com.fanzhou.core.R.id.btnSearch);
        cancelButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        manualInputView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvTop).setOnClickListener(this);
        manualInputView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvBottom).setOnClickListener(this);

        reloadView = v.findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
        // Stays hidden until refreshInviteUnit finds no web URL.
        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(this);

        leftButton = (Button) v.findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setVisibility(View.GONE);
        leftButton.setOnClickListener(this);

        homeThemeManager = SkinManager.getInstance();

        knowableText = (TextView) v.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvKnowable);
        knowableText.setOnClickListener(this);

        newUserGuideView = v.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.rlNewUserGuidePage);

        // Runs while the view is being bound on first creation, so promptInviteCodeIfNeeded can
        // start InvitationCodeActivity before onCreateView returns.
        checkNewVersion();
        promptInviteCodeIfNeeded();

        // Removed in onDestroy, not onDestroyView, so skin changes keep calling applyTheme on the
        // retained rootView.
        SkinManager.addListener(this);
        applyTheme();
    }

    /**
     * Relies on the rootView field, which onCreateView sets before calling bindViews. The header
     * bar and the avatar background use the current skin's color resources.
     */
    private void applyTheme() {
        rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.headerBar)
                .setBackgroundResource(SkinManager.getSkinResourceId(activity, com.elnoren.mobile.jiaxingshilib.R.color.homeTopBar));
        avatarImage.setBackgroundResource(SkinManager.getSkinResourceId(activity, com.elnoren.mobile.jiaxingshilib.R.color.homeTopBarHeader));
    }

    @Override
    public void onSkinChanged() {
        applyTheme();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SkinManager.removeListener(this);
        // Registered in onCreate: the view goes and comes back with the tab, the events stay.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Every click first tells web dialogs to hide, whichever control was tapped.
        WebDialogHelper.sendHideDialogBroadcast(activity);
        int id = v.getId();
        if (id == io.vov.vitamio.R.id.btnCancel) {
            // 取消按钮
            toggleManualInput(false);
        } else if (id == com.fanzhou.core.R.id.btnSearch) {
            // 搜索
            searchIsbn();
        } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.tvTop) {
            toggleManualInput(false);

        } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.tvBottom) {
            toggleManualInput(false);

        } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.btnHome) {
            // 首页
            getActivity().finish();
            getActivity().overridePendingTransition(io.vov.vitamio.R.anim.hold, io.vov.vitamio.R.anim.slide_out_right);

        } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.rl_photo) {
            // 个人中心
            if (!checkLoginAndRedirect()) {
                openBranch();
            }
        } else if (id == com.fanzhou.core.R.id.btnAdd) {
            showAddPopup(v);
        } else {
            // The title and reloadView share one path. If there is no binder, or
            // startLoginIfNeeded returns false, the unit popup opens at once. When a login is
            // started with request code 883, onActivityResult opens the popup later, on result 1.
            if (v.equals(titleLayout) || id == com.elnoren.fanya.aphone.R.id.viewReload) {
                if (accountBinder == null || !accountBinder.startLoginIfNeeded(activity, 883, 0)) {
                    expandUnitPopup(titleLayout);
                }
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.searchView) {
                // 搜索
                startActivity(new Intent(activity, FaxianSearchActivity.class));

            } else if (id == com.fanzhou.core.R.id.btnLeft) {
                // 返回
                goBack();

            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.tvKnowable) {
                // Hides the guide, clears the user's instruction flag and stores the current
                // version name under "versionCode" in PrefUtil.
                newUserGuideView.setVisibility(View.GONE);
                loginManager.getUserInfo().setNeedIntruction(0);
                String versionName = AppUtils.getVersionName(getActivity().getApplicationContext());
                PrefUtil.put(getActivity().getApplicationContext(), "versionCode", versionName);
            }
        }

    }

    /**
     * Shows the popup, then swaps the title drawable to the up arrow. setTitleArrowVisible puts
     * back the down arrow or none.
     */
    private void expandUnitPopup(View v) {
        showUnitPopup(v);
        // 显示向上的箭头
        Drawable drawableRight = getResources().getDrawable(com.elnoren.mobile.jiaxingshilib.R.drawable.white_ic_up);
        titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
    }

    private void showUnitPopup(View v) {
        // A new popup is built on each click, with this fragment's LoaderManager and the current
        // binder. The choice is reported to InviteUnitCallback.
        InviteUnitPopup popup = new InviteUnitPopup(activity, getLoaderManager(), accountBinder);
        popup.setListener(new InviteUnitCallback(this));
        // 显示弹出框
        popup.show(v);
    }


    private void showAddPopup(View v) {

        // Menu items come from the home_popupwindow_unit array resource, and ResourceMenuActions
        // handles the chosen position.
        PopupMenu dialog = new PopupMenu(getActivity());
        dialog.setItems(com.elnoren.mobile.jiaxingshilib.R.array.home_popupwindow_unit);
        dialog.setOnItemClickListener(new ResourceMenuActions(this));
        dialog.show(v);
    }

    /**
     * Static, so other screens can open the invitation page too. Request code 889 is used, and
     * mustBindHome is passed through unchanged (1 from promptInviteCodeIfNeeded, 0 after request
     * 887).
     */
    public static void openInvitationCode(Activity activity, int mustBindHome) {
        Intent intent = new Intent(activity, InvitationCodeActivity.class);
        intent.putExtra("fromWhere", "home_update");
        intent.putExtra("mustBindHome", mustBindHome);
        activity.startActivityForResult(intent, 889);
    }

    /***********************************************************
     * 个人中心的打开
     ***********************************************************/
    final void openBranch() {
        // Reached from the avatar click only after checkLoginAndRedirect returns false, that is,
        // only for a logged-in user.
        startFragment(new PersonCenterFragment());
    }

    /***********************************************************
     * 图书扫一扫
     ***********************************************************/
    protected void startScan() {
        Intent intent = new Intent(activity, CaptureActivity2.class);
        intent.putExtra("use_defualt_isbn_activity", true);
        // Started from the host activity with request code 991, so the result is delivered to the
        // activity first. It reaches this fragment's onActivityResult only if the activity
        // forwards it.
        getActivity().startActivityForResult(intent, 991);
        getActivity().overridePendingTransition(io.vov.vitamio.R.anim.slide_in_bottom, io.vov.vitamio.R.anim.alpha_out);
    }

    protected void handleScanResult(Intent result) {
        String text = result.getStringExtra("CaptureIsbn");
        if (text != null) {
            StatisticsUtil.onScanResult(activity);
            // Built for every non-null result but used only by the first branch.
            Intent intent = new Intent(activity, CaptureISBNLoading.class);
            intent.putExtra("CaptureIsbn", text);
            if (text.contains("BORROWMACHINE:") || text.contains("GEDE:")) {
                getActivity().startActivityForResult(intent, 993);
            } else if (text.startsWith("GROUP:")) {
                Intent groupIntent = new Intent(activity, AddGroupByQRCodeActivity.class);
                groupIntent.putExtra("CaptureIsbn", text);
                activity.startActivity(groupIntent);
            } else if (text.startsWith("userInfoQR:")) {
                // The prefix is removed with replace, so every occurrence of "userInfoQR:" in the
                // text is dropped, not just the leading one.
                if (!checkLoginAndRedirect()) {
                    text = text.replace("userInfoQR:", "");
                    LoginNavigator.openUserQrInfo(activity, text);
                }
            } else if (text.startsWith("appqr://imGroup/")) {
                Intent imGroupIntent = new Intent(activity, AddImGroupByQRCodeActivity.class);
                imGroupIntent.putExtra("imGroupId", text.substring("appqr://imGroup/".length()));
                activity.startActivity(imGroupIntent);
            } else if (text.startsWith("userInviteCodeQR:")) {
                if (!checkLoginAndRedirect()) {
                    String value = text.substring("userInviteCodeQR:".length());
                    Intent intent1 = new Intent(activity, ValidateUserCodeActivity.class);
                    Bundle args1 = new Bundle();
                    args1.putString("inviteCode", value);
                    intent1.putExtra("args", args1);
                    activity.startActivity(intent1);
                }
            } else if (UriUtil.isUrl(text)) { // 网址
                // A URL ending in "?_type=1&inviteCode=AB12" yields type 1 and code "AB12". A
                // logged-in user then goes to the user page if params carries uid or puid, or else
                // to ValidateUserCodeActivity. Any other type, or a missing code, opens the URL in
                // WebAppViewerActivity.
                String[] querys = splitQuery(text);
                int type = parseType(querys);
                String inviteCode = parseInviteCode(querys);
                if (type == 1 && !StringUtils.isEmpty(inviteCode)) {
                    if (!checkLoginAndRedirect()) {
                        String[] userParams = parseUserParams(querys);
                        if (userParams != null && (!StringUtils.isEmpty(userParams[0]) || !StringUtils.isEmpty(userParams[1]))) {
                            LoginNavigator.openUserPage(activity, userParams[0], userParams[1]);
                        } else {
                            Intent intent_ = new Intent(activity, ValidateUserCodeActivity.class);
                            Bundle args1 = new Bundle();
                            args1.putString("inviteCode", inviteCode);
                            intent_.putExtra("args", args1);
                            activity.startActivity(intent_);
                        }
                    }

                } else {

                    WebViewerParams params = new WebViewerParams();
                    params.setUseClientTool(1);
                    params.setUrl(text);

                    Intent it = new Intent(activity, WebAppViewerActivity.class);
                    it.putExtra("webViewerParams", params);
                    startActivity(it);
                }
            } else if (UriUtil.parseUri(text) != null) {
                // A non-URL URI is wrapped as a login-required resource, with the scanned text in
                // the description field. When resourceHelper is still null, the scan is dropped
                // without a message.
                AppInfo appInfo = new AppInfo();
                appInfo.setCataId("100000009");
                appInfo.setAppId(getString(com.elnoren.mobile.jiaxingshilib.R.string.site_id_scan));
                appInfo.setResourceType(0);
                appInfo.setAvailable(1);
                appInfo.setNeedLogin(1);
                appInfo.setLoginId(1);
                appInfo.setDescription(text);    // 扫码内容放入简介字段
                if (null != resourceHelper) {
                    resourceHelper.openResourceDefault(ResourceUtils.toResource(appInfo));
                }
            } else {
                ToastUtils.showText(getActivity(), com.elnoren.mobile.jiaxingshilib.R.string.scan_result_cannot_process);
            }
        }
    }

    /**
     * Returns true after starting the login screen (by ACTION_LOGIN, with animType 2), which tells
     * the caller to stop. It returns false when the user is already logged in.
     */
    private boolean checkLoginAndRedirect() {
        if (!LoginManager.getInstance(activity).isLoggedIn()) {
            Intent it = new Intent();
            it.putExtra("animType", 2);
            it.setAction(AppConfig.ACTION_LOGIN);
            activity.startActivity(it);
            return true;
        }
        return false;
    }

    private String[] splitQuery(String text) {
        // Takes everything after the first '?'. With no '?', indexOf gives -1 and the +1 makes it
        // 0, so the whole text is split. For example, "a?x=1&y=2" gives {"x=1","y=2"}.
        return StringUtils.isEmpty(text) ? null : text.substring(text.indexOf("?") + 1).split("&");
    }

    /**
     * Uses the first entry that contains "_type" anywhere, so "sub_type=3" matches too, and parses
     * the text after its last '='. An empty value moves on to the next entry, and a non-number
     * returns -50 at once. For example, "_type=1" gives 1, "_type=ab" gives -50, and no match
     * gives -50.
     */
    private int parseType(String[] params) {
        if (params != null) {
            for (String str : params) {
                if (str.indexOf("_type") != -1) {
                    str = str.substring(str.lastIndexOf("=") + 1);
                    if (!StringUtils.isEmpty(str)) {
                        try {
                            return Integer.parseInt(str);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            return -50;
                        }
                    }
                }
            }
        }
        return -50;
    }

    /**
     * Returns the text after the last '=' of the first entry containing "inviteCode". An entry
     * with no '=' is returned whole, because lastIndexOf gives -1, and the result can be empty.
     */
    private String parseInviteCode(String[] params) {
        if (params != null) {
            for (String str : params) {
                if (str.indexOf("inviteCode") != -1) {
                    return str.substring(str.lastIndexOf("=") + 1);
                }
            }
        }
        return null;
    }

    /**
     * Only the first entry containing "params" is used. Its value is URL-decoded as UTF-8 and read
     * as JSON. A value that decodes to {"uid":"5"} gives {"5",""}, because optString fills in
     * missing keys with "". Bad JSON returns null. Any other exception, such as a bad percent
     * escape, leaves a two-slot array of nulls.
     */
    private String[] parseUserParams(String[] params) {
        String[] ret = null;
        String paramsValue = null;
        if (params != null) {
            for (String str : params) {
                if (str.indexOf("params") != -1) {
                    ret = new String[2];
                    paramsValue = str.substring(str.lastIndexOf("=") + 1);
                    try {
                        paramsValue = URLDecoder.decode(paramsValue, "UTF-8");
                        JSONObject jsonObj = new JSONObject(paramsValue);
                        ret[0] = jsonObj.optString("uid");
                        ret[1] = jsonObj.optString("puid");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ret = null;
                    } catch (Exception e) {
                    }
                    break;
                }
            }
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 991 sends the data through handleScanResult. If the scanner reported manual
        // entry, it also opens the ISBN panel, clears and focuses the field, and schedules the
        // keyboard.
        if (requestCode == 991 && data != null) {
            boolean manualInput = data.getBooleanExtra("inputIsbn", false);
            handleScanResult(data);
            if (manualInput) {
                toggleManualInput(true);
                isbnEdit.setText("");
                isbnEdit.requestFocus();
                scheduleDelayedReset();
                StatisticsUtil.onInputIsbn(activity);
            }
        } else if (requestCode == 992) {
            // Request 992 opens the pending resource on RESULT_OK, and also on any result whose
            // errorCode extra is 601.
            if (resultCode == Activity.RESULT_OK) {
                if (resourceHelper != null) {
                    resourceHelper.openPendingResource();
                }
            } else if (data != null && 601 == data.getIntExtra("errorCode", -1)) {
                if (resourceHelper != null) {
                    resourceHelper.openPendingResource();
                }
            }
        } else if (requestCode == 993 && resultCode == 1) {
            // 图书扫一扫返回值
            showAlreadyAddedDialog();

        } else if (requestCode == 883 && resultCode == 1) {
            // 登录成功
            expandUnitPopup(titleLayout);
        } else if (requestCode == 887 && resultCode == Activity.RESULT_OK) {
            // 与输入邀请码 关联
            openInvitationCode(activity, 0);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Request code 1 with RESULT_OK is passed to the current web fragment.
            webFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void showAlreadyAddedDialog() {

        // The positive button goes to DialogClickListener and the negative one to
        // RefreshClickListener.
        new ConfirmDialog(getActivity()).setMessage(com.fanzhou.core.R.string.already_add_to_bookshelf)
                .setPositiveButton(com.fanzhou.core.R.string.goto_bookshelf, new DialogClickListener(this))
                .setNegativeButton(com.fanzhou.core.R.string.continue_to_scan, new RefreshClickListener(this)).show();

    }

    final void openBookshelf() {
        Intent intent = new Intent(AppPaths.BOOKSHELF_ACTION);
        // With FLAG_ACTIVITY_CLEAR_TOP, if the bookshelf activity is already in the task, the
        // activities above it are finished instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /***********************************************************
     * 图书ISBN 操作
     ***********************************************************/

    EditText isbnEdit;
    private Button cancelButton;
    private Button searchButton;
    private View manualInputView;
    private DragGridView subscriptionGrid;
    /**
     * Set in onCreateView and kept across view destruction. applyTheme reads it.
     */
    View rootView;

    /**
     * Both animations are loaded on the first open or close and then reused.
     */
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    /**
     * Each call creates a new java.util.Timer. Its task runs 300 ms later on that timer's own
     * thread, not on the UI thread.
     */
    private void scheduleDelayedReset() {
        Timer timer = new Timer();
        timer.schedule(new ShowKeyboardTask(this), 300);
    }

    /**
     * An empty field only shows a toast. Otherwise the panel closes and CaptureISBNLoading opens
     * with the same extra key the scanner uses. It is started without a request code, so the
     * request-993 dialog never follows a manual search.
     */
    final void searchIsbn() {
        String isbn = isbnEdit.getText().toString();
        if (StringUtils.isEmpty(isbn)) {
            ToastUtils.showText(activity, com.elnoren.mobile.jiaxingshilib.R.string.scan_please_input_isbn);
        } else {
            toggleManualInput(false);
            Intent intent = new Intent(activity, CaptureISBNLoading.class);
            intent.putExtra("CaptureIsbn", isbn);
            startActivity(intent);
        }
    }

    private void toggleManualInput(boolean open) {

        if (open) {
            if (fadeInAnimation == null) {
                fadeInAnimation = AnimationUtils.loadAnimation(activity, io.vov.vitamio.R.anim.alpha_in);
            }
            manualInputView.setVisibility(View.VISIBLE);
            manualInputView.startAnimation(fadeInAnimation);
        } else {
            if (fadeOutAnimation == null) {
                fadeOutAnimation = AnimationUtils.loadAnimation(activity, io.vov.vitamio.R.anim.alpha_out);
            }
            // When closing, the view is set to GONE before the fade-out starts. The keyboard is
            // hidden only when the input method manager reports it is active.
            manualInputView.setVisibility(View.GONE);
            manualInputView.startAnimation(fadeOutAnimation);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(isbnEdit.getWindowToken(), 0);
            }
        }
    }

    private UserInfo getUserInfo() {
        return LoginManager.getInstance(activity).getUserInfo();
    }

    final UnitInfo getCurrentUnit() {
        return LoginManager.getInstance(activity).getUnitInfo();
    }

    private String getUserId() {
        return getUserInfo().getId();
    }

    private String getUnitId2() {
        // Reads the unit id from UserInfo, not from LoginManager.getUnitInfo(). The change check
        // in onResume relies on this value.
        return getUserInfo().getUnitId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes subscriptions directly, so it must match the adapter's ordering.
        resourceHelper.openResourceDefault(subscriptions.get(position));
    }

    /**
     * Guests and users with a blank avatar URL get the bundled default picture. URLs on the avatar
     * host are resized by AvatarUrlHelper, and any other URL gets the fixed text "w=256&h=256"
     * appended. The default picture also serves as the loading fallback.
     */
    protected void loadAvatar() {
        if (loginManager.isGuest()) {// 如果未登录 背景用统一的默认头像
            avatarImage.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.icon_user_head_portrait);
            return;
        }
        String url = getUserInfo().getAvatarUrl();
        if (url == null || url.trim().equals("")) {
            // 设为空时的图片
            avatarImage.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.icon_user_head_portrait);
            return;
        }
        if (url.contains("photo.avatar-host.example")) {
            url = AvatarUrlHelper.getResizedUrl(activity, url);
        } else {
            url += "w=256&h=256";
        }


        AppUtils.loadImage(activity, avatarImage, url, com.elnoren.mobile.jiaxingshilib.R.drawable.icon_user_head_portrait);

    }


/****************************************************************
 * 花瓣功能
 **********************************************************/


    final void refreshFlower() {
        // flowerView.refresh() always runs. After that, cached counts rebind the last stored
        // flowerData, and otherwise the list is fetched again.
        boolean isCountRefreshed = flowerManager.isDataCached(activity);
        flowerView.refresh();
        if (!isCountRefreshed) {
            //请求花瓣数据
            requestFlowerList();

        } else
            updateFlowerView(flowerData);
    }

    final void requestFlowerList() {
        // The result is delivered to FlowerActionCallback.
        FlowerManager.getInstance().loadFlowerList(activity, new FlowerActionCallback(this));
    }

    /**
     * 请求个人花瓣数据
     */
    final void requestUserFlower() {
        UserInfo mUserInfo = loginManager.getUserInfo();
        // Skips guests and a missing user. The user's own id is passed for both id arguments, with
        // an empty string after them.
        if (mUserInfo != null && !loginManager.isGuest()) {
            //请求个人花瓣数据
            flowerManager.loadUserFlower(activity, loaderManager, mUserInfo.getId(), mUserInfo.getId(), "", new FlowerLoadCallback(this));
        }
    }

    /**
     * Null data hides the view and leaves the stored flowerData unchanged. Otherwise the data is
     * stored, the user's puid is set from AvatarUrlBuilder, and the view is shown only when
     * bindData reports more than zero items.
     */
    void updateFlowerView(UserFlowerData flowerData) {
        if (flowerData == null)
            flowerView.setVisibility(View.GONE);
        else {
            this.flowerData = flowerData;
            UserInfo mUserInfo = loginManager.getUserInfo();
            mUserInfo.setPuid(AvatarUrlBuilder.getPuid(activity));
            int showCount = flowerView.bindData(flowerData, mUserInfo);
            if (showCount == 0)
                flowerView.setVisibility(View.GONE);
            else
                flowerView.setVisibility(View.VISIBLE);

            // The header sides are re-equalized because the flower view's visibility may have just
            // changed.
            updateTitleWidths();
        }
    }

    /**
     * Both side layouts are set to the larger of the two widths that ViewUtil reports. For
     * example, 120 on the left and 80 on the right make both 120.
     */
    private void updateTitleWidths() {
        int w1 = ViewUtil.getViewWidth(leftLayout);
        int w2 = ViewUtil.getViewWidth(rightLayout);
        int w = Math.max(w1, w2);

        ViewGroup.LayoutParams leftMargin = leftLayout.getLayoutParams();
        leftMargin.width = w;

        leftLayout.setLayoutParams(leftMargin);

        ViewGroup.LayoutParams rightMargin = rightLayout.getLayoutParams();
        rightMargin.width = w;

        rightLayout.setLayoutParams(rightMargin);

    }


    final void loadFlowerSettings() {
        // Uses the FlowerManager from the fanya.flower package, not the imported one, and sends
        // its result to FlowerRetryCallback.
        com.elnoren.mobile.fanya.flower.FlowerManager.getInstance().loadFlowerInfo(activity, new FlowerRetryCallback(this));
    }

    /**
     * None of this class's own methods read or change it. It is package-visible, so classes in the
     * same package can use it.
     */
    int retryCount = 0;

}
